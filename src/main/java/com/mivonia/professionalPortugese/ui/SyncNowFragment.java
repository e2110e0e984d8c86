/*
 * Drives the Sync Now page. onCreateView records SyncNow under Home, wires the two buttons and
 * calls checkSyncDate, which asks the content service for its sync date and shows one of four
 * status texts when the answer arrives. The update button sets UpdateNow and starts
 * DownloadActivity, whose downloadCompleted clears the flag again. The later button sets
 * UpdateLater and leaves by popping the back stack.
 */
package com.mivonia.professionalPortugese.ui;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivonia.professionalPortugese.ProfessionalApplication;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.TopicSync;
import com.mivonia.professionalPortugese.services.RetrofitRestClient;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Sync Now page: tells whether the server holds content newer than LastUpdatedDate, or
 * content that the lab tests or 3D models found missing (FromLabTestresource, From3Dmodelresource), and
 * offers to update now (DownloadActivity) or later (home then shows the update-now notice).
 */
public class SyncNowFragment extends Fragment {

    private StorageUtil mSyncStore;
    private TextView mSyncStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sync_now, container, false);
        mSyncStore = StorageUtil.getInstance(getActivity().getApplicationContext());
        // Written each time the view is created, before the check starts.
        mSyncStore.setString("Home", "SyncNow");
        mSyncStatus = (TextView) rootView.findViewById(R.id.sync_now_status);

        rootView.findViewById(R.id.sync_now_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the activity starts, so its onCreate sees UpdateNow and downloads
                // instead of skipping.
                mSyncStore.setBoolean("UpdateNow", true);
                startActivity(new Intent(getActivity(), DownloadActivity.class));
            }
        });
        rootView.findViewById(R.id.sync_now_later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSyncStore.setBoolean("UpdateLater", true);
                // Only pops the back stack; with no entry, nothing visible happens.
                getFragmentManager().popBackStack();
            }
        });

        checkSyncDate();
        return rootView;
    }

    /**
     * The same check as home: the server's sync day later than LastUpdatedDate means new content.
     */
    private void checkSyncDate() {
        // Without a network, no request is made and the status reads not connected.
        if (!((ProfessionalApplication) getActivity().getApplication()).isNetworkAvailable()) {
            mSyncStatus.setText(R.string.not_connected);
            return;
        }
        new RetrofitRestClient().urlInfoRetrofit("https://api.manuals-service.example/")
                .getTopicSyncResponse("manuals-service/v1/topicsyncdate", "professional", "pt")
                .enqueue(new Callback<TopicSync>() {
                    @Override
                    public void onResponse(Call<TopicSync> call, Response<TopicSync> response) {
                        // Either missing-content flag decides alone; otherwise the server day and
                        // LastUpdatedDate are compared as eight-digit integers. A null body or a
                        // stored value that is not a number throws, and the catch shows the
                        // try-again text.
                        try {
                            // The lab tests and 3D models send the user here when their content is missing.
                            boolean newer = mSyncStore.getBoolean("FromLabTestresource") || mSyncStore.getBoolean("From3Dmodelresource")
                                    || Integer.valueOf(DownloadActivity.syncDay(response.body()))
                                    > Integer.valueOf(mSyncStore.getString("LastUpdatedDate"));
                            // An equal day counts as up to date; only a strictly later day shows
                            // new content.
                            mSyncStatus.setText(newer ? R.string.new_content_available : R.string.content_up_to_date);
                        } catch (Exception e) {
                            Log.w("EXCEPTION", e);
                            mSyncStatus.setText(R.string.Please_try_again_later);
                        }
                    }

                    @Override
                    public void onFailure(Call<TopicSync> call, Throwable t) {
                        // Failures of the request itself, such as network errors or an unreadable
                        // reply, end here.
                        mSyncStatus.setText(R.string.Please_try_again_later);
                    }
                });
    }
}
