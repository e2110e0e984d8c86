/*
 * Reads the calculator list from a JSON file under the app's files directory and shows the titles
 * in a plain list. A tap adds a CalculatorWebViewFragment over the container with that row's URL
 * and title. The parsed list is kept in a field, so the click listener indexes the same entries
 * the adapter was built from. Each view creation also stores Calculator as the Home value.
 */
package com.mivonia.professionalPortugese.ui.calculator;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.MediaResponse;
import com.mivonia.professionalPortugese.ui.home.HomeActivity;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The clinical calculators of calculators.json; a row opens its page.
 */
public class CalculatorsFragment extends Fragment {

    /**
     * Starts empty, so a failed read still leaves a list the loop and adapter can use.
     */
    private List<MediaResponse> mCalculatorList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
        StorageUtil.getInstance(getActivity().getApplicationContext()).setString("Home", "Calculator");
        try {
            File json = new File(ProfessionalApplication.getFilesDirectory(), "MSDProfessionalPT/Json/calculators.json");
            // The type token makes Gson build MediaResponse objects; a raw List type would give
            // maps instead.
            mCalculatorList = new Gson().fromJson(HomeActivity.readFile(json.getAbsolutePath()),
                    new TypeToken<List<MediaResponse>>() {
                    }.getType());
        } catch (IOException e) {
            // On a read failure the list keeps its earlier contents, empty at first, so the screen
            // shows no rows.
            Log.w("EXCEPTION", e);
        }
        // Titles are copied in list order, so an adapter position is also an index into
        // mCalculatorList.
        List<String> titles = new ArrayList<>();
        for (MediaResponse calculator : mCalculatorList) {
            titles.add(calculator.getTitle());
        }
        ListView listView = rootView.findViewById(R.id.mLvMediaList);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("calculatorUrl", mCalculatorList.get(position).getUrl());
                bundle.putString("TopicName", mCalculatorList.get(position).getTitle());
                CalculatorWebViewFragment fragment = new CalculatorWebViewFragment();
                fragment.setArguments(bundle);
                // The page is added rather than replacing this list, so back pops the page and the
                // list beneath shows again.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment)
                        .addToBackStack("CalculatorsFragment").commit();
            }
        });
        return rootView;
    }
}
