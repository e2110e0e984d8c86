/*
 * Drives the audio resource screens, reached through the audio entry of resources. The first test
 * registers media info for the Temp copy and captures each created MediaPlayer, so it can drive
 * play, pause and completion. The second checks the dialog for a non-mp3 entry and the toast when
 * the source file is gone.
 */
package com.mivonia.professionalPortugese.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Audio: an mp3 is copied to the Temp folder and played to its end; another kind cannot be played; a missing
 * file is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceAudioTest extends ResourceScreens {

    @Test
    public void mp3IsCopiedToTempAndPlaysAndPauses() {
        // The write permission is granted before opening, so the screen may write its Temp copy
        // under the external files folder.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File copy = new File(app.getExternalFilesDir(null), "Temp/~sopro-sistolico.mp3");
        // Info is registered for the copy's path, not the source file, so playback succeeds only
        // if the player is pointed at the Temp copy. It reports a 1000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener collects every MediaPlayer, so players.get(0) is the one the detail
        // screen made when play was first tapped.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openResources();
        click(activity, R.id.mTvFrAudio);
        clickChild(R.id.mIalListView, 0, 0);

        assertTrue(copy.isFile());
        assertTrue(top(activity) instanceof ResourceAudioDetailFragment);
        assertEquals("Sopro sistólico", title(activity));
        assertEquals("Estenose aórtica", ((TextView) view(R.id.mTvAudioDescription)).getText().toString());
        click(activity, R.id.mBtnAudioPlay);
        assertTrue(players.get(0).isPlaying());
        click(activity, R.id.mBtnAudioPlay);
        assertFalse(players.get(0).isPlaying());
        // After a pause, the button label returns to the play string.
        assertEquals(app.getString(R.string.play), ((TextView) view(R.id.mBtnAudioPlay)).getText().toString());

        // played to its end, the button offers to play again
        click(activity, R.id.mBtnAudioPlay);
        // While playing, the label is the pause string.
        assertEquals(app.getString(R.string.pause), ((TextView) view(R.id.mBtnAudioPlay)).getText().toString());
        // Idling the main looper for 2 seconds runs past the 1000 ms duration. Completion fires,
        // the player stops and the label goes back to play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(players.get(0).isPlaying());
        assertEquals(app.getString(R.string.play), ((TextView) view(R.id.mBtnAudioPlay)).getText().toString());
    }

    @Test
    public void otherKindCannotPlayAndMissingFileIsNotFound() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openResources();
        click(activity, R.id.mTvFrAudio);
        clickChild(R.id.mIalListView, 1, 0);
        // The unplayable entry opens a dialog, whose title is read through appcompat's alertTitle
        // id.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.unableToPlay),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.dismiss();

        // Deleting the mp3 from the content folder makes the next tap on the same entry show
        // fileNotFound and stay on the audio list.
        new File(content, "~sopro-sistolico.mp3").delete();
        clickChild(R.id.mIalListView, 0, 0);
        assertEquals(app.getString(R.string.fileNotFound), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof ResourceAudioFragment);
    }
}
