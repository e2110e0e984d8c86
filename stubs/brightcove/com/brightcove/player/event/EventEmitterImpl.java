// Stand-in replacement, written for this project, of the video SDK's event emitter: the catalog
// takes one, and nothing in the app listens to its events.
package com.brightcove.player.event;

/**
 * Empty, unlike the SDK's emitter.
 */
public class EventEmitterImpl {
}
