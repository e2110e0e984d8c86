/*
 * Builds the A–Z list: it sets the screen title, takes the topics from SectionFragment's
 * readTopics and returns them sorted by their "name" field in Portuguese collation.
 */
package com.mivonia.professionalPortugese.ui.search;

import com.google.gson.JsonObject;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.medicaltopic.SectionFragment;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Every topic of allchapterstopics.json from A to Z; a topic opens TopicsFragment.
 */
public class AlphabetFragment extends SectionFragment {

    @Override
    protected List<JsonObject> getRows() {
        mTitle = getString(R.string.a_to_z);
        List<JsonObject> topics = readTopics();
        // Portuguese order, so that accented initials stand with their letter.
        final Collator collator = Collator.getInstance(new Locale("pt", "PT"));
        Collections.sort(topics, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                // For example, "Úlcera" lands between "Tórax" and "Vacina". Plain String order
                // would put it after "Vacina", because Ú has a higher code than any unaccented
                // letter.
                return collator.compare(a.get("name").getAsString(), b.get("name").getAsString());
            }
        });
        return topics;
    }
}
