/*
 * Runs the app from its manifest launcher as a hand-driven session and reports the final screen.
 * start() starts StandInServer, sets up media players and launches the launcher activity. For each
 * label in the press property, it finds a shown TextView with that exact text in the top dialog or
 * the screen, taps it, waits, and launches in turn every activity that was started. The last
 * launched activity is the one show() reports: it draws the window and any showing dialog onto a
 * 480 by 800 bitmap, prints every visible text in tree order and writes the bitmap as a PNG.
 */
package com.mivonia.professionalPortugese;

import static com.mivonia.professionalPortugese.AppScreens.settle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stub.StandInServer;

/**
 * Starts the app as a new user would (README: mvn -q -Dtest=StartApp test): the server stand-in
 * on this machine, then the manifest's launcher activity. It prints the texts on screen and
 * writes target/screen.png. With -Dpress="Aceito,Não" it taps those buttons (of the dialog on top,
 * else of the screen) one after the other and follows the activities they start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in: " + StandInServer.start());
        // Robolectric's media players keep a device's states and decode nothing: a source lasts a minute.
        AppScreens.playersAsOnADevice();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ProfessionalApplication app = (ProfessionalApplication) RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = launch(intent);
        // An empty or absent property presses nothing; otherwise labels are split on commas and
        // trimmed, so "Aceito, Não" finds the same buttons as "Aceito,Não".
        String press = System.getProperty("press", "");
        for (String label : press.isEmpty() ? new String[0] : press.split(",")) {
            // The root is chosen again for every label, since the previous tap may have dismissed
            // a dialog or moved to another activity.
            View root = topDialogOrScreen(activity);
            View button = find(root, label.trim());
            if (button == null) {
                throw new IllegalStateException("No button " + label + " on screen");
            }
            tap(button);
            // Each tap gets the same settle(3000) wait that launch uses, before the started
            // activities are read.
            settle(3000);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Started activities are followed as a chain: each launched activity becomes the one
            // whose next started intent is read, until none is left, so the next label is searched
            // on the last one.
            while (next != null) {
                activity = launch(next);
                next = Shadows.shadowOf(activity).getNextStartedActivity();
            }
        }
        show(activity);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The class comes from the intent's explicit component, so an intent without a component
        // throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(3000);
        return activity;
    }

    /**
     * A row of a list is tapped through its list, anything else directly.
     */
    private static void tap(View view) {
        // The loop climbs from the view through its parents until a parent is no longer a View;
        // the first ancestor whose parent is an AdapterView is the row. performItemClick passes
        // that row with its position and id, so the list's item-click listener runs as it would
        // for a finger tap. For example, a TextView inside a ListView row climbs once, to the row
        // layout, whose parent is the ListView.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // With no AdapterView above it, the view's own click listener is called.
        view.performClick();
    }

    private static View topDialogOrScreen(Activity activity) {
        // The latest dialog may already be dismissed, so only a dialog that is still showing
        // counts as the top window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return activity.getWindow().getDecorView();
    }

    private static View find(View view, String label) {
        // The search is depth-first and the first match wins. isShown also checks the ancestors,
        // so hidden texts are skipped, and contentEquals compares the whole text, so "Não" does
        // not match "Não aceito".
        if (view instanceof TextView && view.isShown() && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        // The screen is measured to exactly 480 by 800, which is also the size of the image
        // written.
        int width = 480;
        int height = 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(screen, canvas, width, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        List<String> texts = new ArrayList<>();
        collect(screen, texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // A dark overlay with alpha 120 dims the screen. The dialog is then drawn inset 24
            // pixels at the sides and 80 at top and bottom, which makes a box 432 wide and at most
            // 640 high.
            canvas.drawColor(Color.argb(120, 0, 0, 0));
            View dialogView = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate(24, 80);
            draw(dialogView, canvas, width - 48, View.MeasureSpec.makeMeasureSpec(height - 160, View.MeasureSpec.AT_MOST));
            canvas.restore();
            // The marker separates the screen's texts from the dialog's in the printed list.
            texts.add("-- dialog --");
            collect(dialogView, texts);
        }
        for (String text : texts) {
            System.out.println(text);
        }
        // The path is relative to the working directory, so the target folder must already exist
        // there or opening the stream fails.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/screen.png");
    }

    private static void draw(View view, Canvas canvas, int width, int heightSpec) {
        // The width is always exact, while the height spec comes from the caller: the screen fills
        // 800, and a dialog wraps its content up to its limit. Laying out at 0,0 places the view
        // at the canvas's current translation.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(canvas);
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so a hidden subtree is skipped
        // whole. Empty texts are dropped, and texts are added depth-first, parents before
        // children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
