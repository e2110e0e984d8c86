/*
 * Opens the calculators list from home through MediaTestBase and picks its second row. It checks
 * that the calculator page loads that calculator's file from the app's files directory and shows
 * its name as the title. Then it favourites the calculator and checks the three store lists that
 * record the favourite.
 */
package com.mivonia.professionalPortugese.media;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest extends MediaTestBase {

    @Test
    public void calculatorsListOpensThePageWithItsFavourite() {
        openFromHome(R.id.mTvCmCalculator);
        ListView list = top(activity).getView().findViewById(R.id.mLvMediaList);
        // Two calculators are listed; row 1 is the second, the creatinine clearance one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Depuração da creatinina", list.getAdapter().getItem(1));

        clickRow(list, 1);
        CalculatorWebViewFragment calculator = (CalculatorWebViewFragment) top(activity);
        WebView page = calculator.getView().findViewById(R.id.wvFcwWebVw);
        File file = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT/calc-depuracao-creatinina.html");
        assertEquals("file://" + file.getAbsolutePath(), shadowOf(page).getLastLoadedUrl());
        assertEquals("Depuração da creatinina", title(activity));

        // A favourite is kept as three parallel lists of name, url and category text. After one
        // favourite, each list holds exactly one entry, at the same index.
        calculator.getView().findViewById(R.id.mIvBmbFavorite).performClick();
        assertEquals(List.of("Depuração da creatinina"), store.getListString("calculatorsTopicName_fav"));
        assertEquals(List.of("calc-depuracao-creatinina.html"), store.getListString("calculatorsTopicUrl_fav"));
        assertEquals(List.of(activity.getString(R.string.clinical_calculators)), store.getListString("calculatorsCategoryName_fav"));
    }
}
