/*
 * Covers DownloadGuideActivity's terms dialog on first launch. Disagreeing finishes the activity
 * without starting anything, and a new launch shows a fresh dialog. Agreeing starts
 * DownloadActivity and arms the images question. Links in the terms go through
 * TextViewLinkHandler: online they ask before opening a browser, offline they show an error page
 * inside the dialog.
 */
package com.mivonia.professionalPortugese.firstrun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.DownloadActivity;
import com.mivonia.professionalPortugese.ui.helpGuide.DownloadGuideActivity;
import com.mivonia.professionalPortugese.utils.TextViewLinkHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1: the terms of use on the first launch.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest extends FirstRun {

    @Test
    public void disagreeClosesAndShowsTermsAgainThenAgreeOpensDownload() {
        DownloadGuideActivity first = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        terms.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Disagreeing only finishes the activity; no other activity is started.
        assertTrue(first.isFinishing());
        assertNull(started(first));

        DownloadGuideActivity second = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A fresh dialog is shown on the next launch rather than the old one being reused.
        assertNotSame(terms, again);
        assertTrue(again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(DownloadActivity.class.getName(), started(second));
        // Agreeing arms store_images_offline_diloag, the flag that DownloadTest's first test finds
        // set.
        assertTrue(store().getBoolean("store_images_offline_diloag"));
        assertTrue(second.isFinishing());
    }

    @Test
    public void linkAsksBeforeLeavingOnlineAndShowsNotConnectedOffline() {
        DownloadGuideActivity activity = Robolectric.buildActivity(DownloadGuideActivity.class).setup().get();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView content = terms.findViewById(R.id.tvFaAboutContent);

        // The tapped URL is kept so it can be compared with the data of the ACTION_VIEW intent
        // started after confirming.
        String url = tapLink(content);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.proceed_outside_app),
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(url, opened.getDataString());

        // Once offline, the same tap shows mErrorPage inside the terms dialog with the
        // not_connected text instead of the confirmation dialog.
        online(false);
        tapLink(content);
        assertEquals(View.VISIBLE, terms.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(R.string.not_connected),
                ((TextView) terms.findViewById(R.id.errtextview2)).getText().toString());
    }

    /** Hands the first link of the text to its link handler, as a touch on the link does. */
    private static String tapLink(TextView text) {
        // The text must be a Spanned holding at least one URLSpan; otherwise the cast or the [0]
        // index throws.
        Spanned spanned = (Spanned) text.getText();
        String url = spanned.getSpans(0, spanned.length(), URLSpan.class)[0].getURL();
        ((TextViewLinkHandler) text.getMovementMethod()).onLinkClick(url);
        // Runs what the handler posted, so the caller's getLatestDialog sees the confirmation
        // dialog.
        idle();
        return url;
    }
}
