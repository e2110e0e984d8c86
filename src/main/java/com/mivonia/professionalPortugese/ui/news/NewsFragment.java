/*
 * Loads the news list once per view creation and shows either the list or an error page.
 * onCreateView wires the views and buttons and checks the network. It then either starts loadNews
 * or shows the offline error. loadNews requests the list asynchronously, and its callback either
 * fills mNewsList and the adapter or shows the service error. The item click reads mNewsList,
 * which holds rows only after a successful response.
 */
package com.mivonia.professionalPortugese.ui.news;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.NewsMediaResponse;
import com.mivonia.professionalPortugese.services.RetrofitRestClient;
import com.mivonia.professionalPortugese.ui.news.adapter.NewsAdapter;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The news of the publisher service; a row opens the article in NewsDetail. Offline, or when the
 * service fails, the error page shows.
 */
public class NewsFragment extends Fragment {

    private ListView mListView;
    private View mProgressLayout;
    private LinearLayout mErrorPage;
    private TextView mErrTextView;
    private Button mWifiButton;
    private List<NewsMediaResponse> mNewsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_media_list, container, false);
        mListView = rootView.findViewById(R.id.mLvMediaList);
        mProgressLayout = rootView.findViewById(R.id.pBarLayout);
        mErrorPage = rootView.findViewById(R.id.mErrorPage);
        mErrTextView = rootView.findViewById(R.id.errtextview2);
        mWifiButton = rootView.findViewById(R.id.button1);
        // SectionFragment writes its own value under Home, so the key holds whichever list was
        // opened last.
        StorageUtil.getInstance(getActivity().getApplicationContext()).setString("Home", "News");
        ((TextView) getActivity().findViewById(R.id.toolbartext)).setText(R.string.news);
        mWifiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfessionalApplication.openWifiSettings(getActivity());
            }
        });
        rootView.findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling, the same way the system back would.
                getActivity().onBackPressed();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("mediaResponse", mNewsList.get(position).getUrl());
                bundle.putString("mediaName", mNewsList.get(position).getTitle());
                NewsDetail fragment = new NewsDetail();
                fragment.setArguments(bundle);
                // Added over the list rather than replacing it, so back from the article shows the
                // list as it was, without a new request.
                getFragmentManager().beginTransaction().add(R.id.container_fragment, fragment)
                        .addToBackStack("NewsFragment").commit();
            }
        });
        // Offline, no request is sent and the error page shows with the Wi-Fi button.
        if (((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
            loadNews();
        } else {
            showError(R.string.not_connected);
        }
        return rootView;
    }

    private void loadNews() {
        // The spinner stays visible until one of the callbacks hides it.
        mProgressLayout.setVisibility(View.VISIBLE);
        new RetrofitRestClient().urlInfoRetrofit("https://api.publisher.example/")
                .getNewsResponse("media-api/v1/news", "professional", "pt")
                .enqueue(new Callback<List<NewsMediaResponse>>() {
                    @Override
                    public void onResponse(Call<List<NewsMediaResponse>> call, Response<List<NewsMediaResponse>> response) {
                        // The response can arrive after the fragment has left its activity;
                        // without this check the views and getActivity() would be used after
                        // detach.
                        if (isAdded()) {
                            mProgressLayout.setVisibility(View.GONE);
                            mNewsList = response.body();
                            // Retrofit gives a null body for an unsuccessful status, and that case
                            // shows the service error instead of the list.
                            if (mNewsList == null) {
                                showError(R.string.weCantProcessRequest);
                            } else {
                                mListView.setAdapter(new NewsAdapter(getActivity(), mNewsList));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<List<NewsMediaResponse>> call, Throwable t) {
                        // Network failures and failures to read the response land here and show
                        // the same error.
                        if (isAdded()) {
                            mProgressLayout.setVisibility(View.GONE);
                            showError(R.string.weCantProcessRequest);
                        }
                    }
                });
    }

    /**
     * The error page; its Wi-Fi button only when offline.
     */
    private void showError(int message) {
        mErrorPage.setVisibility(View.VISIBLE);
        mErrTextView.setText(message);
        // Example: R.string.not_connected shows the button, while R.string.weCantProcessRequest
        // hides it, because Wi-Fi does not help a failed service.
        mWifiButton.setVisibility(message == R.string.not_connected ? View.VISIBLE : View.GONE);
    }
}
