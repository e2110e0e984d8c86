/*
 * Base for the media tests: before each test it runs installContent and keeps the StorageUtil from
 * store() in a field, and openFromHome opens home, taps one entry and keeps the activity for later
 * view lookups.
 */
package com.mivonia.professionalPortugese.media;

import com.mivonia.professionalPortugese.AppScreens;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import org.junit.Before;

import java.io.IOException;

/**
 * Shared steps of the media tests: the sample content on the device, home and its entries.
 */
abstract class MediaTestBase extends AppScreens {

    protected HomeActivity activity;
    protected StorageUtil store;

    @Before
    public void onDevice() throws IOException {
        installContent();
        store = store();
    }

    /** Opens home and taps one of its entries. */
    protected void openFromHome(int entryId) {
        activity = openHome();
        click(activity, entryId);
    }
}
