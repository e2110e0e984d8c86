/*
 * Base for the Resources tests. Before each test it installs the sample content and writes the
 * StandInServer address into every JSON and HTML file. It also provides helpers that open
 * Resources from home, find views in the fragment on top, click a child of an expandable list and
 * read the URL loaded by the page's WebView.
 */
package com.mivonia.professionalPortugese.resources;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ExpandableListView;

import com.mivonia.professionalPortugese.AppScreens;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stub.StandInServer;

/**
 * The home screen of a user who has the sample content (with the stand-in's address in it), and
 * the views of whichever screen is on top.
 */
abstract class ResourceScreens extends AppScreens {

    protected ProfessionalApplication app;
    protected StorageUtil store;
    protected HomeActivity activity;
    protected File content;

    @Before
    public void onDevice() throws Exception {
        app = (ProfessionalApplication) RuntimeEnvironment.getApplication();
        store = store();
        content = installContent();
        // One trailing slash is stripped, so that text such as {{server}}/pages becomes the base
        // URL followed by a single slash.
        String server = StandInServer.baseUrl().replaceAll("/$", "");
        // The search is recursive and covers only .json and .html files; each file is read and
        // written back as UTF-8.
        for (File file : FileUtils.listFiles(content, new String[] {"json", "html"}, true)) {
            FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, UTF_8).replace("{{server}}", server), UTF_8);
        }
    }

    /** Starts home and taps its Resources entry. */
    protected void openResources() {
        activity = openHome();
        click(activity, R.id.mTvCmResource);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // The view is searched only in the top fragment's view, and the unchecked cast fails where
        // the caller assigns it if the type is wrong.
        return (T) top(activity).getView().findViewById(id);
    }

    protected void clickChild(int listId, int group, int child) {
        ExpandableListView list = view(listId);
        // The group is expanded first, because a collapsed group's children have no flat list
        // position to click.
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        // Idling runs the fragment transaction that the click started.
        idle();
    }

    protected String loadedUrl() {
        return shadowOf((android.webkit.WebView) view(R.id.wvFcwWebVw)).getLastLoadedUrl();
    }
}
