/*
 * Writes small images, audio and tables lists into the content folder, opens each screen and
 * flattens its ExpandableListAdapter into strings, so a whole grouping is compared in one
 * assertion. Spinner position 0, the default, groups by section and position 1 by name. Each
 * selection is followed by idle, so the list is rebuilt before it is read.
 */
package com.mivonia.professionalPortugese.resources;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The grouping of the resource lists: by section a "a|b" tag puts its item under a and under b;
 * by name each whole tag is a group and items go by title; groups sort ignoring case; an item
 * without a tag is in no group.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceGroupingTest extends ResourceScreens {

    /**
     * Each group becomes its name, a colon and its child titles. For example, group cardio with
     * Sopro and Asma gives "cardio: Sopro Asma". Children are cast to MediaResponse to read their
     * titles.
     */
    private List<String> groups(int listId) {
        ExpandableListAdapter adapter = ((ExpandableListView) view(listId)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int group = 0; group < adapter.getGroupCount(); group++) {
            StringBuilder titles = new StringBuilder(adapter.getGroup(group) + ":");
            for (int child = 0; child < adapter.getChildrenCount(group); child++) {
                titles.append(" ").append(((MediaResponse) adapter.getChild(group, child)).getTitle());
            }
            groups.add(titles.toString());
        }
        return groups;
    }

    @Test
    public void sectionsSplitBarTagsAndNamesKeepWholeTagsInCaseInsensitiveOrder() throws Exception {
        // Five items: three reach cardio (one through Pulmão|cardio), two reach Pulmão (one
        // through the bar), and one has no tag and must appear in no group.
        FileUtils.writeStringToFile(new File(content, "Json/images.json"), "["
                + "{\"title\": \"Sopro\", \"tag\": \"cardio\", \"url\": \"x/~a.png\"},"
                + "{\"title\": \"Asma\", \"tag\": \"Pulmão|cardio\", \"url\": \"x/~b.png\"},"
                + "{\"title\": \"Angina\", \"tag\": \"cardio\", \"url\": \"x/~c.png\"},"
                + "{\"title\": \"Bronquite\", \"tag\": \"Pulmão\", \"url\": \"x/~d.png\"},"
                + "{\"title\": \"Sem secção\", \"url\": \"x/~e.png\"}]", UTF_8);
        openResources();
        click(activity, R.id.mTvFrImages);
        // By section, items keep file order inside each group: Sopro, Asma, Angina under cardio.
        // cardio comes before Pulmão only because case is ignored; in plain string order 'P' (80)
        // would precede 'c' (99).
        assertEquals(Arrays.asList("cardio: Sopro Asma Angina", "Pulmão: Asma Bronquite"), groups(R.id.mIrlListView));

        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        idle();
        // By name, the bar tag is its own group. It follows Pulmão because it shares that start
        // and is longer. Titles inside a group sort, so Angina comes before Sopro.
        assertEquals(Arrays.asList("cardio: Angina Sopro", "Pulmão: Bronquite", "Pulmão|cardio: Asma"), groups(R.id.mIrlListView));
    }

    @Test
    public void audioAndTablesPutABarTaggedItemInEachOfItsSections() throws Exception {
        FileUtils.writeStringToFile(new File(content, "Json/audio.json"), "["
                + "{\"title\": \"Sibilos\", \"tag\": \"Pulmão|cardio\", \"url\": \"x/~a.wav\"},"
                + "{\"title\": \"Sopro\", \"tag\": \"cardio\", \"url\": \"x/~b.mp3\"}]", UTF_8);
        FileUtils.writeStringToFile(new File(content, "Json/tables.json"), "["
                + "{\"title\": \"Gravidade da asma\", \"sectionName\": \"Pulmão|cardio\", \"topicId\": \"T0003\", \"tableUrl\": \"tbl2\"},"
                + "{\"title\": \"Classificação\", \"sectionName\": \"cardio\", \"topicId\": \"T0001\", \"tableUrl\": \"tbl1\"},"
                + "{\"title\": \"Sem secção\", \"topicId\": \"T0001\", \"tableUrl\": \"tbl3\"}]", UTF_8);
        openResources();
        click(activity, R.id.mTvFrAudio);
        // Audio shows the same split grouping at both spinner positions.
        for (int mode = 0; mode < 2; mode++) {
            ((Spinner) view(R.id.tvTitle)).setSelection(mode);
            idle();
            assertEquals(Arrays.asList("cardio: Sibilos Sopro", "Pulmão: Sibilos"), groups(R.id.mIalListView));
        }
        back(activity);

        click(activity, R.id.mTvFrTables);
        // The untagged table appears in no group, and the bar-tagged table is listed under both of
        // its sections.
        assertEquals(Arrays.asList("cardio: Gravidade da asma Classificação", "Pulmão: Gravidade da asma"), groups(R.id.ElRtlTables));
        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        idle();
        assertEquals(Arrays.asList("cardio: Classificação", "Pulmão|cardio: Gravidade da asma"), groups(R.id.ElRtlTables));
        // by name a group opens its own table
        ExpandableListView tables = view(R.id.ElRtlTables);
        // Flat position 0 is the first group row, cardio, which by name holds only Classificação.
        // The click opens that table directly.
        tables.performItemClick(null, 0, 0);
        idle();
        assertEquals("Classificação", title(activity));
    }
}
