/*
 * Robolectric tests for the Resources page screens: abbreviations, conversion tables, normal lab
 * values, lab tests and 3D models. Each test opens Resources from home through the ResourceScreens
 * helpers, taps a list entry and checks the fragment on top, its title and the URL its WebView
 * loaded. Tapping the favourite icon then adds to three parallel StorageUtil lists: category
 * names, topic names and topic URLs. Deleting a list's JSON from the installed content makes the
 * entry show a dialog whose positive button leads to SyncNowFragment.
 */
package com.mivonia.professionalPortugese.resources;

import static com.mivonia.professionalPortugese.resources.ResourceImagesTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.ui.SyncNowFragment;
import com.mivonia.professionalPortugese.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceLabTestDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import stub.StandInServer;

/**
 * The page screens of Resources: abbreviations, conversion tables, normal lab values, lab tests and 3D models, with
 * the Sync Now dialog when a list's file is missing and the connection 3D models need.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcePagesTest extends ResourceScreens {

    /**
     * The two pages are favourited in turn, so each favourite list ends with two entries in tap
     * order; sharing is checked only on the conversion page.
     */
    @Test
    public void abbreviationsAndConversionPagesAreResourceFavouritesAndTheTablesShare() {
        openResources();
        click(activity, R.id.mTvFrAbbreviations);
        assertEquals(CommonWebView.class, top(activity).getClass());
        assertEquals(app.getString(R.string.abbreviations), title(activity));
        assertEquals("file://" + content.getAbsolutePath() + "/abbreviations.html", loadedUrl());
        // Abbreviations hide the share icon, while the conversion page below shares through it.
        assertEquals(View.GONE, view(R.id.mIvBmbShare).getVisibility());
        click(activity, R.id.mIvBmbFavorite);
        // Back returns to the Resources list so the conversion entry can be tapped.
        back(activity);

        click(activity, R.id.mTvFrConversion);
        assertEquals(CommonWebView.class, top(activity).getClass());
        String conversion = app.getString(R.string.conversion);
        assertEquals(conversion, title(activity));
        String page = content.getAbsolutePath() + "/ctable.html";
        assertEquals("file://" + page, loadedUrl());
        click(activity, R.id.mIvBmbFavorite);
        // For these two pages the category name and the topic name are both the page title, so one
        // expected list serves both keys.
        List<String> titles = list(app.getString(R.string.abbreviations), conversion);
        assertEquals(titles, store.getListString("resourceCategoryName_fav"));
        assertEquals(titles, store.getListString("resourceTopicName_fav"));
        assertEquals(list(content.getAbsolutePath() + "/abbreviations.html", page), store.getListString("resourceTopicUrl_fav"));

        click(activity, R.id.mIvBmbShare);
        // The started activity is a chooser holding the share intent under EXTRA_INTENT: its
        // subject is the title and its text is the bare path, again without a scheme.
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(conversion, shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(page, shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void labValuesListOpensItsPageAsResourceFavourite() {
        openResources();
        click(activity, R.id.mTvFrNormalLabValues);
        assertEquals(app.getString(R.string.labvalues), title(activity));
        clickChild(R.id.mIrlListView, 0, 0);
        assertTrue(top(activity) instanceof LabValuesDetailFragment);
        assertEquals("Bioquímica sanguínea", title(activity));
        assertEquals("file://" + content.getAbsolutePath() + "/labvalues-bioquimica.html", loadedUrl());
        click(activity, R.id.mIvBmbFavorite);
        assertEquals(list(app.getString(R.string.labvalues)), store.getListString("resourceCategoryName_fav"));
        // A lab value keeps only its file name as the URL, unlike the abbreviations page, which
        // keeps the full path.
        assertEquals(list("labvalues-bioquimica.html"), store.getListString("resourceTopicUrl_fav"));
    }

    @Test
    public void labTestsOpenTheirPageOrAskToSyncWithoutTheirFile() {
        openResources();
        click(activity, R.id.mTvFrLabtest);
        clickChild(R.id.mIrlListView, 0, 0);
        assertTrue(top(activity) instanceof ResourceLabTestDetailFragment);
        assertEquals("Hemograma", title(activity));
        assertEquals("file://" + content.getAbsolutePath() + "/labtest-hemograma.html", loadedUrl());
        click(activity, R.id.mIvBmbFavorite);
        assertEquals(list("LabTests"), store.getListString("resourceCategoryName_fav"));

        // With the lab-test list's JSON gone, the same tap shows the sync dialog instead of the
        // list.
        new File(content, "Json/labtest.json").delete();
        openResources();
        click(activity, R.id.mTvFrLabtest);
        syncNowFromDialog();
    }

    @Test
    public void modelsNeedConnectionAndTheirFile() {
        openResources();
        click(activity, R.id.mTvFr3DModel);
        clickChild(R.id.mIrlListView, 0, 0);
        assertTrue(top(activity) instanceof Resource3DModelDetail);
        assertEquals("Coração 3D", title(activity));
        // The model page is on the server, whose address onDevice wrote into the installed JSON in
        // place of the placeholder.
        assertEquals(StandInServer.baseUrl() + "pages/model-coracao-3d.html", loadedUrl());
        click(activity, R.id.mIvBmbFavorite);
        assertEquals(list("3D Models"), store.getListString("resourceCategoryName_fav"));

        new File(content, "Json/threedmodels.json").delete();
        openResources();
        click(activity, R.id.mTvFr3DModel);
        syncNowFromDialog();

        // Offline, the 3D models entry shows the error page rather than the list.
        online(false);
        openResources();
        click(activity, R.id.mTvFr3DModel);
        assertEquals(View.VISIBLE, view(R.id.mErrorPage).getVisibility());
    }

    /**
     * Expects the latest dialog to be showing, confirms it and checks that SyncNowFragment came to
     * the top.
     */
    private void syncNowFromDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The fragment transaction started by the button runs only once the main looper is idled.
        idle();
        assertTrue(top(activity) instanceof SyncNowFragment);
    }
}
