/*
 * Drives the images and figures screens from resources, with the ImageDefault preference choosing
 * between images on the device and online. A PrintManager shadow records job names instead of
 * printing. imageShown counts the image as loaded once its drawable is Picasso's. The last test
 * seeds aligned favourite lists, a home slot and pinned shortcuts in StorageUtil, then checks that
 * toggling the favourite appends to all of them and removes from all of them together.
 */
package com.mivonia.professionalPortugese.resources;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Images and figures: the list opens the detail with the image (from the device or online), its
 * texts from the search database, the related topic, print, share and the favourite toggle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ResourceImagesTest.RecordingPrintManager.class)
public class ResourceImagesTest extends ResourceScreens {

    /** Records the print jobs the app sends; there is no printer here. */
    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        /**
         * The list is static and shared by every test, so a test clears it before printing to see
         * only its own jobs.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Only the job name is kept; no PrintJob is created and null is returned.
            jobs.add(printJobName);
            return null;
        }
    }

    private boolean imageShown() {
        ImageView image = view(R.id.ivRidImage);
        // The drawable's simple name must be PicassoDrawable, so a drawable set some other way
        // does not count as the loaded image.
        return image.getDrawable() != null && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    @Test
    public void imageOnDeviceShowsWithItsTextsRelatedTopicAndPrints() throws Exception {
        store.setString("ImageDefault", "ImagesOnDevice");
        openResources();
        click(activity, R.id.mTvFrImages);
        assertEquals(app.getString(R.string.images), title(activity));
        clickChild(R.id.mIrlListView, 0, 0);

        assertTrue(top(activity) instanceof ResourceImageDetail);
        assertEquals("Eletrocardiograma normal", title(activity));
        waitFor(this::imageShown);
        assertTrue(imageShown());
        assertEquals("Traçado de 12 derivações em ritmo sinusal.", ((TextView) view(R.id.ivDescription)).getText().toString());
        assertEquals("Fibrilhação auricular", ((TextView) view(R.id.mTvRelatedTopic)).getText().toString());

        RecordingPrintManager.jobs.clear();
        click(activity, R.id.mIvLcPrint);
        // One print tap yields one job, named after the image title.
        assertEquals(Arrays.asList("Eletrocardiograma normal"), RecordingPrintManager.jobs);

        click(activity, R.id.mIvBmbShare);
        // The share tap starts a chooser, and the shared intent is inside it as EXTRA_INTENT,
        // carrying the description as text and the image as a stream.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("Traçado de 12 derivações em ritmo sinusal."));
        Uri image = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        // Decoding the stream through the content resolver checks that the Uri yields a real
        // bitmap, not only that one was attached.
        assertNotNull(BitmapFactory.decodeStream(app.getContentResolver().openInputStream(image)));

        click(activity, R.id.mTvRelatedTopic);
        assertTrue(top(activity) instanceof TopicsFragment);
    }

    @Test
    public void imageWithoutADatabaseRowHasNoRelatedTopicToOpen() throws Exception {
        // The list is overwritten with one item that has no database row, so tapping the related
        // topic leaves the detail on top.
        FileUtils.writeStringToFile(new File(content, "Json/images.json"),
                "[{\"title\": \"Sem registo\", \"tag\": \"cardio\", \"url\": \"x/~ecg-normal.png\"}]", UTF_8);
        store.setString("ImageDefault", "ImagesOnDevice");
        openResources();
        click(activity, R.id.mTvFrImages);
        clickChild(R.id.mIrlListView, 0, 0);
        click(activity, R.id.mTvRelatedTopic);
        assertTrue(top(activity) instanceof ResourceImageDetail);
    }

    @Test
    public void figureOnlineLoadsFromServerAndOfflineShowsNotConnected() throws Exception {
        store.setString("ImageDefault", "ImagesOnline");
        openResources();
        click(activity, R.id.mTvFrFigures);
        assertEquals(app.getString(R.string.figures), title(activity));
        clickChild(R.id.mIrlListView, 1, 0);
        assertEquals("Vias aéreas", title(activity));
        // Online, the figure is fetched from the server and shown by Picasso before the title
        // check ends the test's first half.
        waitFor(this::imageShown);
        assertTrue(imageShown());

        back(activity);
        // After going back to the list and going offline, the same row shows the error page with
        // not_connected instead of the image.
        online(false);
        clickChild(R.id.mIrlListView, 1, 0);
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
        assertEquals(app.getString(R.string.not_connected), ((TextView) view(R.id.errtextview2)).getText().toString());
    }

    @Test
    public void favouriteStaysAlignedAndItsRemovalClearsHomeSlotAndPinnedShortcut() {
        // One tables favourite is seeded first, so the image favourite must be appended at index 1
        // of all three lists, keeping them aligned by index.
        store.putListString("resourceCategoryName_fav", list(app.getString(R.string.tables)));
        store.putListString("resourceTopicName_fav", list("Gravidade da asma"));
        store.putListString("resourceTopicUrl_fav", list("T0003.html?src=tables#tbl2"));
        store.setString("ImageDefault", "ImagesOnDevice");
        openResources();
        click(activity, R.id.mTvFrImages);
        clickChild(R.id.mIrlListView, 1, 0);
        assertEquals("Radiografia de tórax", title(activity));

        click(activity, R.id.mIvBmbFavorite);
        // The image favourite's url is its local file, as a file address built from the content
        // folder.
        String url = "file://" + content.getAbsolutePath() + "/~radiografia-torax.png";
        assertEquals(list(app.getString(R.string.tables), app.getString(R.string.images)), store.getListString("resourceCategoryName_fav"));
        assertEquals(list("Gravidade da asma", "Radiografia de tórax"), store.getListString("resourceTopicName_fav"));
        assertEquals(list("T0003.html?src=tables#tbl2", url), store.getListString("resourceTopicUrl_fav"));

        // the favourite placed in home's first slot and pinned second among the shortcuts
        Favorite1Items slot = new Favorite1Items();
        slot.setName("Radiografia de tórax");
        slot.setType(app.getString(R.string.images));
        slot.setUrl(url);
        store.putObject("Favorite1", slot);
        store.putListString("medicalTopicName_shortcuts", list("Asma", "Radiografia de tórax", "Pneumonia"));
        store.putListString("medicalTopicUrl_shortcuts", list("T0003", url, "T0004"));
        store.putListString("medicalSectionName_shortcuts", list("s1", "s2", "s3"));
        store.putListString("medicalChapterName_shortcuts", list("c1", "c2", "c3"));
        store.setInt("pinnedCount", 2);
        // The detail is reopened after seeding, so the second toggle acts on a store that already
        // holds the slot and the shortcuts.
        back(activity);
        clickChild(R.id.mIrlListView, 1, 0);

        click(activity, R.id.mIvBmbFavorite);
        // Removal drops index 1 from every favourite list and clears the slot's name. It also
        // removes index 1 from each shortcut list (c2 goes, c1 and c3 stay) and lowers pinnedCount
        // from 2 to 1.
        assertEquals(list(app.getString(R.string.tables)), store.getListString("resourceCategoryName_fav"));
        assertEquals(list("Gravidade da asma"), store.getListString("resourceTopicName_fav"));
        assertEquals(list("T0003.html?src=tables#tbl2"), store.getListString("resourceTopicUrl_fav"));
        assertEquals(null, ((Favorite1Items) store.getObject("Favorite1", Favorite1Items.class)).getName());
        assertEquals(list("Asma", "Pneumonia"), store.getListString("medicalTopicName_shortcuts"));
        assertEquals(list("c1", "c3"), store.getListString("medicalChapterName_shortcuts"));
        assertEquals(1, store.getInt("pinnedCount"));
    }

    /**
     * Returns a mutable ArrayList rather than the fixed-size view that Arrays.asList gives.
     */
    static List<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
