/*
 * Checks that the manifest's launcher activity shows the terms-of-use dialog to a new user. It
 * resolves the launcher class from the package manager's launch intent, builds and sets it up
 * through Robolectric, then inspects the latest dialog's agree and disagree buttons and the
 * opening words of its content.
 */
package com.mivonia.professionalPortugese;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher of the manifest opens and shows the terms of use to a new user.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsTermsDialogToNewUser() throws Exception {
        ProfessionalApplication app = (ProfessionalApplication) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is read from the launch intent's component rather than named in code, so the
        // test follows whichever activity the manifest marks as launcher; with no launch intent,
        // launch is null and this line throws.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);

        // setup() runs the activity through create, start, resume and visible, so a dialog shown
        // in any of those steps is already registered when getLatestDialog reads it.
        Robolectric.buildActivity(launcher, launch).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        AlertDialog terms = (AlertDialog) dialog;
        assertEquals(app.getString(R.string.agree), terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(app.getString(R.string.disagree), terms.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The content view is searched inside the dialog's own window, because the text belongs to
        // the dialog's layout and not the activity's.
        TextView content = terms.findViewById(R.id.tvFaAboutContent);
        assertTrue(content.getText().toString().startsWith("Ao utilizar esta aplicação"));
    }
}
