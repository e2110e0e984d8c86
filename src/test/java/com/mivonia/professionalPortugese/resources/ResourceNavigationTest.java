/*
 * Navigates between resource screens and checks the top fragment's class after each tap. The first
 * test moves between About, the images list, a detail and lab values. The second reopens three
 * screens with the next arrow after going back. The third places each kind of resource favourite
 * in home's first slot and opens it, checking both the fragment class and the title.
 */
package com.mivonia.professionalPortugese.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.ui.about.AboutHomeFragment;
import com.mivonia.professionalPortugese.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.LabValuesFragment;
import com.mivonia.professionalPortugese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceLabTestFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StandInServer;

/**
 * The about, next and previous arrows of the resource screens, and each kind of resource
 * favourite opened from a home slot.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceNavigationTest extends ResourceScreens {

    @Test
    public void arrowsOpenAboutGoBackAndReopenTheLastScreen() {
        store.setString("ImageDefault", "ImagesOnDevice");
        openResources();
        click(activity, R.id.mTvFrImages);
        click(activity, R.id.mIvLcAbout);
        assertTrue(top(activity) instanceof AboutHomeFragment);
        back(activity);
        // Before any detail has been opened, next leads to About. Later, once a detail has been
        // seen, next reopens that detail.
        click(activity, R.id.mIvBmbNext);
        assertTrue(top(activity) instanceof AboutHomeFragment);
        back(activity);

        // The detail opened here is the one next reopens below, titled Radiografia de tórax.
        clickChild(R.id.mIrlListView, 0, 1);
        assertTrue(top(activity) instanceof ResourceImageDetail);
        click(activity, R.id.mIvBmbPrevious);
        assertTrue(top(activity) instanceof ResourceImageFragment);
        click(activity, R.id.mIvBmbNext);
        assertEquals("Radiografia de tórax", title(activity));

        // Two previous taps go from the reopened detail back through the list to resources, where
        // the lab values entry is tapped.
        click(activity, R.id.mIvBmbPrevious);
        click(activity, R.id.mIvBmbPrevious);
        click(activity, R.id.mTvFrNormalLabValues);
        clickChild(R.id.mIrlListView, 0, 0);
        click(activity, R.id.mIvLcAbout);
        assertTrue(top(activity) instanceof AboutHomeFragment);
        back(activity);
        // From the lab values detail, previous returns to the lab values list, even after a visit
        // to About in between.
        click(activity, R.id.mIvBmbPrevious);
        assertTrue(top(activity) instanceof LabValuesFragment);
    }

    @Test
    public void nextReopensLabTestsModelsAndConversionTables() {
        openResources();
        // Each row pairs an entry id on resources with the exact fragment class that next should
        // reopen after going back.
        Object[][] entries = {
                {R.id.mTvFrLabtest, ResourceLabTestFragment.class},
                {R.id.mTvFr3DModel, Resource3DModelFragment.class},
                {R.id.mTvFrConversion, CommonWebView.class},
        };
        for (Object[] entry : entries) {
            click(activity, (Integer) entry[0]);
            back(activity);
            // Back from each screen must land on ResourceFragment, so the next tap acts from
            // resources.
            assertTrue(top(activity) instanceof ResourceFragment);
            click(activity, R.id.mIvBmbNext);
            // Classes are compared exactly, so a subclass of the expected fragment would fail.
            assertEquals(entry[1], top(activity).getClass());
            back(activity);
        }
    }

    @Test
    public void eachKindOfResourceFavouriteOpensFromHomeSlot() {
        String root = content.getAbsolutePath();
        String server = StandInServer.baseUrl();
        // Each row gives type, name, url and the expected fragment. Most types are app strings,
        // LabTests and 3D Models are literal, and the audio type carries its section after a
        // slash. Abbreviations and conversion have an empty url and use their own label as the
        // name.
        Object[][] slots = {
                {app.getString(R.string.images), "Eletrocardiograma normal", server + "pages/media/~ecg-normal.png", ResourceImageDetail.class},
                {app.getString(R.string.tables), "Gravidade da asma", "T0003.html?src=tables#tbl2", ResourceTableDetail.class},
                {app.getString(R.string.quizzes), "Questionário de cardiologia", server + "pages/quiz1.html", QuizzesQuestionFragment.class},
                {app.getString(R.string.labvalues), "Bioquímica sanguínea", "labvalues-bioquimica.html", LabValuesDetailFragment.class},
                {"LabTests", "Hemograma", "labtest-hemograma.html", ResourceLabTestDetailFragment.class},
                {"3D Models", "Coração 3D", server + "pages/model-coracao-3d.html", Resource3DModelDetail.class},
                {app.getString(R.string.audio) + "/Asma", "Sibilos", root + "/~sibilos.wav", ResourceAudioDetailFragment.class},
                {app.getString(R.string.abbreviations), app.getString(R.string.abbreviations), "", CommonWebView.class},
                {app.getString(R.string.conversion), app.getString(R.string.conversion), "", CommonWebView.class},
        };
        for (Object[] slot : slots) {
            Favorite1Items favourite = new Favorite1Items();
            favourite.setType((String) slot[0]);
            favourite.setName((String) slot[1]);
            favourite.setUrl((String) slot[2]);
            // The slot is overwritten on each pass and home is opened again, so each click sees
            // only the current favourite.
            store.putObject("Favorite1", favourite);
            activity = openHome();
            click(activity, R.id.mFavoriteItem1);
            Fragment shown = top(activity);
            // The favourite's name is the assertion message, so a failure shows which slot opened
            // the wrong fragment.
            assertEquals((String) slot[1], slot[3], shown.getClass());
            assertEquals(slot[1], title(activity));
        }
    }
}
