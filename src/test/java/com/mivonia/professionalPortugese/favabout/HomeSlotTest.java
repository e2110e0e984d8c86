/*
 * Drives HomeActivity's three favourite slots under Robolectric, using the shared store as the
 * only state between a test and the screens. Each test writes favourites or slot records into the
 * store before home() builds the activity. It then clicks or long-presses the slot TextViews and
 * checks both what the slot shows and what is stored under "Favorite1" to "Favorite3". Clicks that
 * start a fragment transaction are followed by idle(), so that top(home) sees the committed
 * fragment.
 */
package com.mivonia.professionalPortugese.favabout;

import static com.mivonia.professionalPortugese.AppScreens.back;
import static com.mivonia.professionalPortugese.AppScreens.click;
import static com.mivonia.professionalPortugese.AppScreens.clickRow;
import static com.mivonia.professionalPortugese.AppScreens.idle;
import static com.mivonia.professionalPortugese.AppScreens.store;
import static com.mivonia.professionalPortugese.AppScreens.top;
import static com.mivonia.professionalPortugese.favabout.FavAbout.favourite;
import static com.mivonia.professionalPortugese.favabout.FavAbout.home;
import static com.mivonia.professionalPortugese.favabout.FavAbout.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.model.Favorite1Items;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.ui.homeFavoriteFragment.HomeFavoriteFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.news.NewsDetail;
import com.mivonia.professionalPortugese.ui.resources.LabValuesDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.QuizzesQuestionFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceAudioDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceLabTestDetailFragment;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 1: the three home favourite slots.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSlotTest {

    /**
     * Five favourites from five categories are seeded, and slot 2 starts empty. The test checks
     * that the picker lists all five, that picking the third one fills the slot, that the picker
     * closes, that the choice is stored, and that it then opens.
     */
    @Test
    public void emptySlotListsEveryFavouriteAndThePickedOneFillsItAndOpens() throws Exception {
        // Each favourite comes from a different category, so a count of 5 in the picker proves
        // every category is listed rather than only one.
        favourite("medical", text(R.string.medical_topics), "Asma", "T0003.html");
        favourite("resource", text(R.string.tables), "Gravidade da asma", "T0003.html?src=tables#tbl2");
        favourite("calculators", text(R.string.clinical_calculators), "Índice de massa corporal", "calc-imc.html");
        favourite("news", text(R.string.news_commentary), "Notícia", "news1.html");
        favourite("videos", text(R.string.videos), "Técnica inalatória", "1002");
        HomeActivity home = home();
        TextView slot = home.findViewById(R.id.mFavoriteItem2);
        assertEquals(text(R.string.add_favourites), slot.getText().toString());

        // The click only queues the fragment transaction; without idle() the picker would not yet
        // be on top.
        slot.performClick();
        idle();
        HomeFavoriteFragment picker = (HomeFavoriteFragment) top(home);
        ListView list = picker.getView().findViewById(R.id.lvFavList);
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is built with a null convertView. Its shortcut icon must be hidden while the list
        // is used for picking a slot.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivFavRowShortcut).getVisibility());
        // Index 2 is the third seeded favourite, the body mass index calculator, which is why that
        // name is expected in the slot afterwards.
        clickRow(list, 2);

        // A back stack of 0 means the picker was removed after the pick, not left under the home
        // screen.
        assertEquals(0, home.getFragmentManager().getBackStackEntryCount());
        // The slot is looked up again so the assertion reads whatever view home shows after the
        // picker closed.
        slot = home.findViewById(R.id.mFavoriteItem2);
        assertEquals("Índice de massa corporal", slot.getText().toString());
        // The stored type is the calculators category text, not the "calculators" key used when
        // seeding the favourite. The slot record keeps the display text.
        Favorite1Items stored = (Favorite1Items) store().getObject("Favorite2", Favorite1Items.class);
        assertEquals(text(R.string.clinical_calculators), stored.getType());
        assertEquals("calc-imc.html", stored.getUrl());
        // With the slot filled, the same click now opens the item instead of the picker.
        slot.performClick();
        idle();
        assertTrue(top(home) instanceof CalculatorWebViewFragment);
    }

    /**
     * Table-driven test: each row holds the type, name, url and the fragment class that clicking
     * slot 1 must open, covering every type home dispatches on.
     */
    @Test
    public void filledSlotOpensItsItemByEveryTypeHomeHandles() throws Exception {
        // Most types are resource texts, but "3D Models" and "LabTests" are literals. The audio
        // row's type carries "/Estenose aórtica" after the audio text and must still open the
        // audio fragment.
        Object[][] types = {
                {text(R.string.medical_topics), "Asma", "T0003.html", TopicsFragment.class},
                {text(R.string.images), "Eletrocardiograma normal", "~ecg-normal.png", ResourceImageDetail.class},
                {text(R.string.figures), "Vias aéreas", "~vias-aereas.png", ResourceImageDetail.class},
                {text(R.string.tables), "Gravidade da asma", "T0003.html?src=tables#tbl2", ResourceTableDetail.class},
                {text(R.string.clinical_calculators), "Índice de massa corporal", "calc-imc.html", CalculatorWebViewFragment.class},
                {"3D Models", "Coração 3D", "model-coracao-3d.html", Resource3DModelDetail.class},
                {"LabTests", "Hemograma", "labtest-hemograma.html", ResourceLabTestDetailFragment.class},
                {text(R.string.labvalues), "Bioquímica sanguínea", "labvalues-bioquimica.html", LabValuesDetailFragment.class},
                {text(R.string.quizzes), "Questionário de cardiologia", "quiz1.html", QuizzesQuestionFragment.class},
                {text(R.string.videos), "Técnica inalatória", "1002", VideoPlayFragment.class},
                {text(R.string.news_commentary), "Notícia", "news1.html", NewsDetail.class},
                {text(R.string.abbreviations), text(R.string.abbreviations), "abbreviations.html", CommonWebView.class},
                {text(R.string.conversion), text(R.string.conversion), "ctable.html", CommonWebView.class},
                {text(R.string.audio) + "/Estenose aórtica", "Sopro sistólico", "~sopro-sistolico.mp3", ResourceAudioDetailFragment.class},
        };
        // Seeded before home() so slot 1 is already filled when home builds its views.
        store().putObject("Favorite1", slot(types[0]));
        HomeActivity home = home();
        for (Object[] type : types) {
            // Home is built only once, so each round overwrites the record and relies on the click
            // reading the current one.
            store().putObject("Favorite1", slot(type));
            click(home, R.id.mFavoriteItem1);
            // The type text is the failure message, so a failing round names its row.
            assertEquals((String) type[0], type[3], top(home).getClass());
            // Every entry is popped so that each round clicks slot 1 from the bare home screen,
            // and fragments from earlier rounds do not pile up.
            while (home.getFragmentManager().getBackStackEntryCount() > 0) {
                back(home);
            }
        }
    }

    /**
     * Builds a slot record from the first three columns of a row. The fourth column, the class, is
     * used only by the assertion.
     */
    private static Favorite1Items slot(Object[] type) {
        Favorite1Items item = new Favorite1Items();
        item.setType((String) type[0]);
        item.setName((String) type[1]);
        item.setUrl((String) type[2]);
        return item;
    }

    /**
     * A record with a type but no name counts as an empty slot. The delete icon appears only on a
     * filled slot. Deleting asks first: cancelling keeps the item, and confirming empties the
     * slot.
     */
    @Test
    public void slotWithoutNameIsEmptyAndDeletingAsksFirstThenEmptiesTheSlot() throws Exception {
        // Only the type is set, and the slot still shows add_favourites, so an empty slot is
        // decided by the missing name.
        Favorite1Items unnamed = new Favorite1Items();
        unnamed.setType(text(R.string.medical_topics));
        store().putObject("Favorite1", unnamed);
        Favorite1Items asthma = new Favorite1Items();
        asthma.setName("Asma");
        asthma.setType(text(R.string.medical_topics));
        store().putObject("Favorite3", asthma);
        HomeActivity home = home();
        TextView slot1 = home.findViewById(R.id.mFavoriteItem1);
        TextView slot3 = home.findViewById(R.id.mFavoriteItem3);
        View delete1 = home.findViewById(R.id.mIvFavoriteItem1);
        View delete3 = home.findViewById(R.id.mIvFavoriteItem3);
        assertEquals(text(R.string.add_favourites), slot1.getText().toString());
        assertEquals("Asma", slot3.getText().toString());

        // A long press on an empty slot must leave its delete icon hidden.
        slot1.performLongClick();
        assertEquals(View.GONE, delete1.getVisibility());
        slot3.performLongClick();
        assertEquals(View.VISIBLE, delete3.getVisibility());
        delete3.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.wouldYouLikeToDeleteFav), shadowOf(dialog).getMessage().toString());
        // The negative button hides the delete icon again and leaves the name in the slot.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.GONE, delete3.getVisibility());
        assertEquals("Asma", slot3.getText().toString());

        slot3.performLongClick();
        delete3.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's handler finish before the slot text is read.
        idle();
        assertEquals(text(R.string.add_favourites), slot3.getText().toString());
        // getObject still returns a record here, otherwise getName would throw, so deleting clears
        // the name instead of removing the stored entry.
        assertNull(((Favorite1Items) store().getObject("Favorite3", Favorite1Items.class)).getName());
    }
}
