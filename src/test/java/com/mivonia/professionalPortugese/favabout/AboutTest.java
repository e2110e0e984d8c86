/*
 * Drives the about section inside HomeActivity through the shared AppScreens helpers. about()
 * opens home on the offline sample content and taps the about menu entry. Each test then taps
 * views, reads the fragment on top of the back stack and checks titles, headers, loaded URLs,
 * dialogs and started intents. link() calls the content's TextViewLinkHandler directly in place of
 * tapping a link span. The tests cover the previous and next arrows, outside links offline and
 * online, mail reports, the return to a video from about, and the feature tour started from the
 * FAQ.
 */
package com.mivonia.professionalPortugese.favabout;

import static com.mivonia.professionalPortugese.AppScreens.back;
import static com.mivonia.professionalPortugese.AppScreens.click;
import static com.mivonia.professionalPortugese.AppScreens.idle;
import static com.mivonia.professionalPortugese.AppScreens.online;
import static com.mivonia.professionalPortugese.AppScreens.title;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static com.mivonia.professionalPortugese.favabout.FavAbout.home;
import static com.mivonia.professionalPortugese.favabout.FavAbout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.VideoResponse;
import com.mivonia.professionalPortugese.ui.about.AboutDetailFragment;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.about.ContributorsWebView;
import com.mivonia.professionalPortugese.ui.about.DisclaimerFragment;
import com.mivonia.professionalPortugese.ui.about.EditPublishingFragment;
import com.mivonia.professionalPortugese.ui.about.EditorialBoardFragment;
import com.mivonia.professionalPortugese.ui.about.FAQFragment;
import com.mivonia.professionalPortugese.ui.about.PrivacyFragment;
import com.mivonia.professionalPortugese.ui.about.ReportProblemFragment;
import com.mivonia.professionalPortugese.ui.about.TermsFragment;
import com.mivonia.professionalPortugese.ui.helpGuide.FeatureGuideActivity;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;
import com.mivonia.professionalPortugese.utils.TextViewLinkHandler;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 3 and 4: the about section, its pages and links, and the feature tour from the FAQ.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private static HomeActivity about() throws Exception {
        HomeActivity home = home();
        click(home, R.id.mTvCmAbout);
        return home;
    }

    private static String view(HomeActivity home, int id) {
        // The id must name a TextView in the top fragment's view; another view type fails the cast
        // and a missing id gives a null.
        return ((TextView) top(home).getView().findViewById(id)).getText().toString();
    }

    private static void link(HomeActivity home, String url) {
        // The content's movement method must be a TextViewLinkHandler; onLinkClick gets the URL as
        // if its span were tapped, and idle() lets whatever it posted run before the test reads
        // the outcome.
        TextView content = top(home).getView().findViewById(R.id.tvFaAboutContent);
        ((TextViewLinkHandler) content.getMovementMethod()).onLinkClick(url);
        idle();
    }

    @Test
    public void aboutShowsTheVersionAndOpensEachPageAndNextReopensTheLast() throws Exception {
        HomeActivity home = about();
        // The expected text joins the version label with " : 1.0", so a different version name
        // fails this check.
        assertEquals(text(R.string.version) + " : 1.0", view(home, R.id.tvAboutVersion));
        // Each row holds the id tapped on the about home, the fragment class expected on top, and
        // the string expected in the page header, or null where the header is not checked.
        Object[][] pages = {
                {R.id.tvFaContinueRead, AboutDetailFragment.class, null},
                {R.id.tvFaDisclaimer, DisclaimerFragment.class, R.string.disclaimer},
                {R.id.tvFaReport, ReportProblemFragment.class, R.string.report_problem},
                {R.id.tvFaFAQ, FAQFragment.class, R.string.faq},
                {R.id.tvFaEditorialBoard, EditorialBoardFragment.class, R.string.editorial_board},
                {R.id.tvFaTermsofuse, TermsFragment.class, R.string.terms_of_use},
                {R.id.tvFaEditorPublishing, EditPublishingFragment.class, R.string.editorial_publishing},
                {R.id.tvFaPrivacyPolicy, PrivacyFragment.class, R.string.privacy_policy},
        };
        for (Object[] page : pages) {
            click(home, (Integer) page[0]);
            assertEquals(page[1], top(home).getClass());
            // Every page keeps the about section's title in the bar, whatever its header says.
            assertEquals(text(R.string.about_the_merck_manuals), title(home));
            if (page[2] != null) {
                assertEquals(text((Integer) page[2]), view(home, R.id.tvFaAboutHeader));
            }
            // Previous must return to AboutHomeFragment after every page, so each row starts from
            // the same screen.
            click(home, R.id.mIvBmbPrevious);
            assertTrue(top(home) instanceof AboutHomeFragment);
        }
        // Next reopens the last page shown, and privacy is the final row of pages.
        click(home, R.id.mIvBmbNext);
        assertTrue(top(home) instanceof PrivacyFragment);
        back(home);

        // Contributors differs from the other pages: it loads a web page, changes the title, and
        // is left through the bar's about icon rather than the previous arrow.
        click(home, R.id.tvFaContributors);
        assertTrue(top(home) instanceof ContributorsWebView);
        WebView page = top(home).getView().findViewById(R.id.wvFcwWebVw);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/MSDProfessionalPT/contributors.html"));
        assertEquals(text(R.string.contributors), title(home));
        click(home, R.id.mIvLcAbout);
        assertTrue(top(home) instanceof AboutHomeFragment);
    }

    @Test
    public void outsideLinksAskBeforeLeavingOrShowTheNotConnectedPage() throws Exception {
        HomeActivity home = about();
        // While offline, the visit entry shows the fragment's error page instead of asking to
        // leave; button2 hides it again.
        click(home, R.id.mLLFaVisit);
        View error = top(home).getView().findViewById(R.id.mErrorPage);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(text(R.string.not_connected), view(home, R.id.errtextview2));
        click(home, R.id.button2);
        assertEquals(View.GONE, error.getVisibility());

        // Once online, the content-provider entry asks first in an AlertDialog, and its positive
        // button starts an ACTION_VIEW intent for the browser.
        online(true);
        click(home, R.id.mLLFaContentProv);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://reference.example/"));

        click(home, R.id.tvFaTermsofuse);
        // Online, a link in the terms page opens a new dialog, not the earlier one. Offline, the
        // same link shows the error page.
        link(home, "https://www.publisher.example/termos");
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        online(false);
        link(home, "https://www.publisher.example/termos");
        assertEquals(View.VISIBLE, top(home).getView().findViewById(R.id.mErrorPage).getVisibility());
    }

    @Test
    public void previousArrowGoesBackAndReturnsToTheVideoOpenedBefore() throws Exception {
        HomeActivity home = about();
        // With nothing behind the about screen, previous empties the back stack.
        click(home, R.id.mIvBmbPrevious);
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());

        // The test expects previous to turn an AboutHomeFragment back into a VideoPlayFragment for
        // the same video. That fragment carries a serialized VideoResponse under the key
        // videoResponse and is pushed under the back-stack name VideoPlayAbout.
        VideoResponse video = new VideoResponse();
        video.setVideoId("1002");
        video.setName("Técnica inalatória");
        Bundle args = new Bundle();
        args.putSerializable("videoResponse", video);
        Fragment about = new AboutHomeFragment();
        about.setArguments(args);
        home.getFragmentManager().beginTransaction().add(R.id.container_fragment, about).addToBackStack("VideoPlayAbout").commit();
        idle();
        click(home, R.id.mIvBmbPrevious);
        assertTrue(top(home) instanceof VideoPlayFragment);
        assertEquals(video.getName(), ((VideoResponse) top(home).getArguments().getSerializable("videoResponse")).getName());
    }

    @Test
    public void reportAProblemOpensAMail() throws Exception {
        HomeActivity home = about();
        click(home, R.id.tvFaReport);
        // A mailto link starts an ACTION_SENDTO intent whose data is the link unchanged.
        link(home, "mailto:suporte@publisher.example");
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:suporte@publisher.example", mail.getDataString());
    }

    @Test
    public void faqTourOpensTheFeatureGuideWhoseSkipAndLastNextOnlyCloseIt() throws Exception {
        HomeActivity home = about();
        click(home, R.id.tvFaFAQ);
        // The FAQ's tour link is passed as the word tour, and the intent it starts marks its
        // origin with FromPage set to FAQ.
        TextView tour = top(home).getView().findViewById(R.id.tvFaAboutContent3);
        ((TextViewLinkHandler) tour.getMovementMethod()).onLinkClick("tour");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(FeatureGuideActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("FAQ", intent.getStringExtra("FromPage"));

        // The guide is built twice from the same intent so each exit path starts fresh: skip on
        // the first build, next on the last page on the second. Both finish the guide without
        // starting another activity.
        FeatureGuideActivity guide = Robolectric.buildActivity(FeatureGuideActivity.class, intent).setup().get();
        guide.findViewById(R.id.btn_skip).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());

        guide = Robolectric.buildActivity(FeatureGuideActivity.class, intent).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        // With n pages the last index is n - 1; reaching it alone must not finish the guide, only
        // pressing next there does.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertFalse(guide.isFinishing());
        guide.findViewById(R.id.btn_next).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
