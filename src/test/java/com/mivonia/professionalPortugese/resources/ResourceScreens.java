package com.mivonia.professionalPortugese.resources;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import stub.StandInServer;

/**
 * The home screen of a user who has the sample content (with the stand-in's address in it), and
 * the views of whichever screen is on top.
 */
abstract class ResourceScreens {

    protected ProfessionalApplication app;
    protected StorageUtil store;
    protected HomeActivity activity;
    protected File content;

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @Before
    public void installContent() throws Exception {
        app = (ProfessionalApplication) RuntimeEnvironment.getApplication();
        store = StorageUtil.getInstance(app);
        content = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT");
        FileUtils.copyDirectory(new File("stubs/sample/MSDProfessionalPT"), content);
        String server = StandInServer.baseUrl().replaceAll("/$", "");
        for (File file : FileUtils.listFiles(content, new String[] {"json", "html"}, true)) {
            FileUtils.writeStringToFile(file, FileUtils.readFileToString(file, UTF_8).replace("{{server}}", server), UTF_8);
        }
    }

    /** Starts home and taps its Resources entry. */
    protected void openResources() {
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        click(R.id.mTvCmResource);
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(ProfessionalApplication.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
    }

    protected Fragment top() {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) top().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected void clickChild(int listId, int group, int child) {
        ExpandableListView list = view(listId);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        idle();
    }

    protected String title() {
        return ((TextView) activity.findViewById(R.id.toolbartext)).getText().toString();
    }

    protected String loadedUrl() {
        return shadowOf((android.webkit.WebView) view(R.id.wvFcwWebVw)).getLastLoadedUrl();
    }
}
