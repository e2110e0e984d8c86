/*
 * Walks the three-level JSON of sections, chapters and topics, one level per fragment instance.
 * getRows narrows the parsed file by the section and chapter arguments and sets the title as a
 * side effect. onCreateView lists the row names, and a click pushes either another SectionFragment
 * one level deeper or a TopicsFragment for a topic row. onResume later shows the title that
 * getRows stored, so it depends on the view having been created first. TopicsFragment also uses
 * the static readers to look topics up.
 */
package com.mivonia.professionalPortugese.ui.medicaltopic;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The medical topics of allchapterstopics.json, one level at a time: the sections, the chapters
 * of the section given by the argument "section", the topics of the chapter given by "chapter".
 * A topic opens TopicsFragment. AlphabetFragment lists its own rows the same way.
 */
public class SectionFragment extends Fragment {

    private TextView mToolbarText;
    protected String mTitle;

    /**
     * The sections of allchapterstopics.json, each with its chapters and their topics; empty
     * when the content is missing.
     */
    public static JsonArray readSections() {
        // Any failure, whether a missing file, bad JSON or a top level that is not an array, is
        // logged and yields an empty array, so the lists come out empty.
        try {
            File json = new File(new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT"), "Json/allchapterstopics.json");
            return JsonParser.parseString(HomeActivity.readFile(json.getAbsolutePath())).getAsJsonArray();
        } catch (Exception e) {
            Log.w("EXCEPTION", e);
            return new JsonArray();
        }
    }

    /**
     * Every topic of allchapterstopics.json, each with its "id" and "name".
     */
    public static List<JsonObject> readTopics() {
        List<JsonObject> topics = new ArrayList<>();
        // Flattens in file order: two sections of three chapters with four topics each give 24
        // topics, led by the topics of the first section's first chapter.
        for (JsonElement section : readSections()) {
            for (JsonElement chapter : section.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement topic : chapter.getAsJsonObject().getAsJsonArray("topics")) {
                    topics.add(topic.getAsJsonObject());
                }
            }
        }
        return topics;
    }

    /**
     * The rows of this level, each with its "name" and, for a topic, its "id"; sets the title.
     */
    protected List<JsonObject> getRows() {
        // -1 marks an absent level, so no arguments or no section key means the top list of
        // sections.
        int section = getArguments() == null ? -1 : getArguments().getInt("section", -1);
        int chapter = getArguments() == null ? -1 : getArguments().getInt("chapter", -1);
        mTitle = getString(R.string.medical_topics);
        JsonArray items = readSections();
        // Example: section 2 and chapter 5 take the name of section 2 and narrow to its chapters,
        // then take chapter 5's name and narrow to its topics. Each step overwrites mTitle, so the
        // deepest level's name wins.
        if (section >= 0) {
            mTitle = items.get(section).getAsJsonObject().get("name").getAsString();
            items = items.get(section).getAsJsonObject().getAsJsonArray("chapters");
        }
        if (chapter >= 0) {
            mTitle = items.get(chapter).getAsJsonObject().get("name").getAsString();
            items = items.get(chapter).getAsJsonObject().getAsJsonArray("topics");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement row : items) {
            rows.add(row.getAsJsonObject());
        }
        return rows;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        // NewsFragment writes News under the same key, so the key holds whichever list was opened
        // most recently.
        StorageUtil.getInstance(getActivity().getApplicationContext()).setString("Home", "MedicalTopics");
        final List<JsonObject> rows = getRows();
        List<String> names = new ArrayList<>();
        for (JsonObject row : rows) {
            names.add(row.get("name").getAsString());
        }

        ListView listView = rootView.findViewById(R.id.mLvTopics);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Fragment next;
                // Only topic rows carry an id, so its presence tells a leaf from a section or
                // chapter row.
                if (rows.get(position).has("id")) {
                    next = TopicsFragment.newInstance(rows.get(position).get("id").getAsString(), rows.get(position).get("name").getAsString());
                } else {
                    // A section opens its chapters, a chapter its topics.
                    int section = getArguments() == null ? -1 : getArguments().getInt("section", -1);
                    Bundle bundle = new Bundle();
                    // Example: clicking row 3 at the top gives section 3 and chapter -1; clicking
                    // row 1 on that screen then gives section 3 and chapter 1.
                    bundle.putInt("section", section >= 0 ? section : position);
                    bundle.putInt("chapter", section >= 0 ? position : -1);
                    next = new SectionFragment();
                    next.setArguments(bundle);
                }
                // Replaced with a back stack entry, so back returns to the level above, whose view
                // and rows are rebuilt from the file.
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, next, "SectionFragment").addToBackStack("SectionFragment").commit();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Looked up from the activity rather than this fragment's view, because the toolbar text
        // lives in the host layout.
        mToolbarText = activity.findViewById(R.id.toolbartext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any drawable left on the toolbar text before showing this level's title.
        mToolbarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mToolbarText.setText(mTitle);
    }
}
