/*
 * Robolectric test for the Tables resource. A child of the tables list opens ResourceTableDetail
 * on the topic page, with a query and an anchor naming the table. The test then toggles the
 * favourite on and off, checks the share intent and sends a link to another topic through the
 * page's WebViewClient.
 */
package com.mivonia.professionalPortugese.resources;

import static com.mivonia.professionalPortugese.resources.ResourceImagesTest.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Tables: an item opens its table inside the topic page, with the favourite toggle, the share and
 * the links to other topics.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceTablesTest extends ResourceScreens {

    @Test
    public void tableOpensInItsTopicPageWithFavouriteAndTopicLinks() {
        openResources();
        click(activity, R.id.mTvFrTables);
        assertEquals(app.getString(R.string.tables), title(activity));
        // Child 0 of group 1 is the asthma severity table.
        clickChild(R.id.ElRtlTables, 1, 0);

        assertTrue(top(activity) instanceof ResourceTableDetail);
        assertEquals("Gravidade da asma", title(activity));
        // The topic page URL keeps both the ?src=tables query and the #tbl2 anchor.
        assertEquals("file://" + content.getAbsolutePath() + "/T0003.html?src=tables#tbl2", loadedUrl());

        click(activity, R.id.mIvBmbFavorite);
        assertEquals(list(app.getString(R.string.tables)), store.getListString("resourceCategoryName_fav"));
        assertEquals(list("Gravidade da asma"), store.getListString("resourceTopicName_fav"));
        assertEquals(list("T0003.html?src=tables#tbl2"), store.getListString("resourceTopicUrl_fav"));
        // A second tap removes the favourite again, leaving the topic name list empty.
        click(activity, R.id.mIvBmbFavorite);
        assertEquals(list(), store.getListString("resourceTopicName_fav"));

        click(activity, R.id.mIvBmbShare);
        Intent shared = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Gravidade da asma", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(content.getAbsolutePath() + "/T0003.html?src=tables#tbl2", shared.getStringExtra(Intent.EXTRA_TEXT));

        WebView page = view(R.id.wvFcwWebVw);
        // Calling shouldOverrideUrlLoading directly acts like tapping a link to T0004 on the page,
        // and it must open that topic in TopicsFragment.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "file://" + content.getAbsolutePath() + "/T0004.html#top");
        idle();
        assertTrue(top(activity) instanceof TopicsFragment);
    }
}
