/*
 * Adds nothing to LinearLayoutManager. The one-argument constructor gives its default vertical,
 * non-reversed layout.
 */
package com.mivonia.professionalPortugese.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical layout of the favourites screen's shortcut list.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
