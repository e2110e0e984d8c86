package com.mivonia.professionalPortugese.ui.search;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.medicaltopic.SectionFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Every topic of allchapterstopics.json from A to Z; a topic opens TopicsFragment.
 */
public class AlphabetFragment extends Fragment {

    private TextView mToolbarText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_topic_list, container, false);
        final List<JsonObject> topics = new ArrayList<>();
        for (JsonElement section : SectionFragment.readSections()) {
            for (JsonElement chapter : section.getAsJsonObject().getAsJsonArray("chapters")) {
                for (JsonElement topic : chapter.getAsJsonObject().getAsJsonArray("topics")) {
                    topics.add(topic.getAsJsonObject());
                }
            }
        }
        // Portuguese order, so that accented initials stand with their letter.
        final Collator collator = Collator.getInstance(new Locale("pt", "PT"));
        Collections.sort(topics, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return collator.compare(a.get("name").getAsString(), b.get("name").getAsString());
            }
        });
        List<String> names = new ArrayList<>();
        for (JsonObject topic : topics) {
            names.add(topic.get("name").getAsString());
        }

        ListView listView = rootView.findViewById(R.id.mLvTopics);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TopicsFragment fragment = TopicsFragment.newInstance(topics.get(position).get("id").getAsString(), names.get(position));
                getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "TopicFragment").addToBackStack("AlphabetFragment").commit();
            }
        });
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mToolbarText = activity.findViewById(R.id.toolbartext);
    }

    @Override
    public void onResume() {
        super.onResume();
        mToolbarText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mToolbarText.setText(R.string.a_to_z);
    }
}
