/*
 * Hosts the app's fragment screens in one container under a toolbar whose own title is hidden. On
 * a fresh start, onCreate puts the first fragment in place without a back stack entry and may
 * stack the FAQ over it. onBackPressed then pops fragments until none are stacked, and only then
 * leaves the activity. Subclasses swap in their own layout and first fragment through the two
 * protected hooks. readFile is a UTF-8 file reader shared with other screens, and the two static
 * setters keep their values for the whole process.
 */
package com.mivonia.professionalPortugese.ui.home;

import android.app.Fragment;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.about.FAQFragment;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The main screen: the toolbar and the fragment container, with HomeFragment at the bottom of
 * the back stack. The extra SearchActivity=faq opens the FAQ over home.
 */
public class HomeActivity extends AppCompatActivity {

    private static int countValue;
    private static boolean aboutStop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentLayout());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragments itself and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            Fragment first = newFirstFragment();
            getFragmentManager().beginTransaction()
                    .replace(R.id.container_fragment, first, first.getClass().getSimpleName()).commit();
            if ("faq".equals(getIntent().getStringExtra("SearchActivity"))) {
                // The FAQ is added with a back stack entry, so back closes it and shows the first
                // fragment, which the replace above left outside the back stack.
                getFragmentManager().beginTransaction()
                        .add(R.id.container_fragment, new FAQFragment(), "FAQFragment")
                        .addToBackStack("homeFragment").commit();
            }
        }
    }

    /**
     * The layout with the host views; the search screen has its own.
     */
    protected int getContentLayout() {
        return R.layout.activity_home;
    }

    /**
     * The fragment at the bottom of the back stack.
     */
    protected Fragment newFirstFragment() {
        return new HomeFragment();
    }

    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(String path) throws IOException {
        return FileUtils.readFileToString(new File(path), StandardCharsets.UTF_8);
    }

    public static void setCountValue(int count) {
        countValue = count;
    }

    public static void setAboutStop(boolean stop) {
        aboutStop = stop;
    }
}
