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
 * by name each whole tag is a group and items go by title; groups sort ignoring case.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceGroupingTest extends ResourceScreens {

    private List<String> groups() {
        ExpandableListAdapter adapter = ((ExpandableListView) view(R.id.mIrlListView)).getExpandableListAdapter();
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
        FileUtils.writeStringToFile(new File(content, "Json/images.json"), "["
                + "{\"title\": \"Sopro\", \"tag\": \"cardio\", \"url\": \"x/~a.png\"},"
                + "{\"title\": \"Asma\", \"tag\": \"Pulmão|cardio\", \"url\": \"x/~b.png\"},"
                + "{\"title\": \"Angina\", \"tag\": \"cardio\", \"url\": \"x/~c.png\"},"
                + "{\"title\": \"Bronquite\", \"tag\": \"Pulmão\", \"url\": \"x/~d.png\"}]", UTF_8);
        openResources();
        click(activity, R.id.mTvFrImages);
        assertEquals(Arrays.asList("cardio: Sopro Asma Angina", "Pulmão: Asma Bronquite"), groups());

        ((Spinner) view(R.id.tvTitle)).setSelection(1);
        idle();
        assertEquals(Arrays.asList("cardio: Angina Sopro", "Pulmão: Bronquite", "Pulmão|cardio: Asma"), groups());
    }
}
