/*
 * Exercises the news screens through Robolectric: the list reached from home, the article it opens
 * and its favourite, the Picasso request made for a row's image, and the error page on a server
 * failure and when offline. Each test starts from the content that MediaTestBase installs and
 * reads its results back from the shared StorageUtil.
 */
package com.mivonia.professionalPortugese.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.NewsMediaResponse;
import com.mivonia.professionalPortugese.ui.news.NewsDetail;
import com.mivonia.professionalPortugese.ui.news.adapter.NewsAdapter;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends MediaTestBase {

    @Test
    public void newsListOpensTheArticleWithItsFavourite() throws Exception {
        openFromHome(R.id.mTvCmNews);
        ListView list = top(activity).getView().findViewById(R.id.mLvMediaList);
        // The adapter may not be attached right after the tap, so the count and the first item are
        // read only once waitFor sees a non-null adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        NewsMediaResponse first = (NewsMediaResponse) list.getAdapter().getItem(0);
        assertEquals("Novas orientações para o tratamento da hipertensão arterial", first.getTitle());

        clickRow(list, 0);
        NewsDetail detail = (NewsDetail) top(activity);
        WebView page = detail.getView().findViewById(R.id.wvFcwWebVw);
        // The article loads from the server's pages path, which the test builds from
        // StandInServer.baseUrl, and the toolbar title repeats the item's title.
        assertEquals(StandInServer.baseUrl() + "pages/news1.html", shadowOf(page).getLastLoadedUrl());
        assertEquals(first.getTitle(), title(activity));

        // Favouriting writes three parallel lists under the news keys for title, url and category.
        // Each must hold exactly this one entry, so the lists stay aligned by index.
        detail.getView().findViewById(R.id.mIvBmbFavorite).performClick();
        assertEquals(List.of(first.getTitle()), store.getListString("newsTopicName_fav"));
        assertEquals(List.of(first.getUrl()), store.getListString("newsTopicUrl_fav"));
        assertEquals(List.of(activity.getString(R.string.news_commentary)), store.getListString("newsCategoryName_fav"));
    }

    @Test
    public void newsImageIsAskedForAtItsOwnSecureAddress() throws Exception {
        List<Uri> asked = new CopyOnWriteArrayList<>();
        activity = openHome();
        // Picasso's static singleton is replaced with one whose request transformer records every
        // requested Uri and returns the request unchanged. The activity is opened first because
        // the builder needs it as a context.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", new Picasso.Builder(activity)
                .requestTransformer(request -> { asked.add(request.uri); return request; }).build());
        try {
            // Gson builds the item from JSON, so only title and imageUrl are set.
            NewsMediaResponse item = new Gson().fromJson("{\"title\": \"Notícia\", \"imageUrl\": \"https://imagens.example/https-news.png\"}", NewsMediaResponse.class);
            new NewsAdapter(activity, List.of(item)).getView(0, null, new FrameLayout(activity));
            // The recorded list must hold exactly one request, at the https address unchanged.
            assertEquals(List.of(Uri.parse("https://imagens.example/https-news.png")), asked);
        } finally {
            // Resetting the singleton in finally keeps the recording instance out of later tests,
            // even when the assertion fails.
            ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        }
    }

    @Test
    public void failingServerAndOfflineShowTheErrorPage() throws Exception {
        // failNext makes the next news request fail, so the first open shows the
        // weCantProcessRequest text, and the second, offline open shows not_connected.
        StandInServer.failNext("media-api/v1/news");
        openFromHome(R.id.mTvCmNews);
        View failed = top(activity).getView();
        waitFor(() -> failed.findViewById(R.id.mErrorPage).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.weCantProcessRequest),
                ((TextView) failed.findViewById(R.id.errtextview2)).getText().toString());

        // Offline, the error page is already visible when the second screen opens, so no wait is
        // needed before the check.
        online(false);
        openFromHome(R.id.mTvCmNews);
        View offline = top(activity).getView();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.mErrorPage).getVisibility());
        assertEquals(activity.getString(R.string.not_connected),
                ((TextView) offline.findViewById(R.id.errtextview2)).getText().toString());
    }
}
