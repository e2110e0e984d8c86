/*
 * Shows the about-detail screen and swaps the hosting activity's toolbar title to the about title
 * while attached. The previous title is saved in onAttach and put back in onDetach, and onResume
 * sets the about title again. The back arrow hands the press to the activity only when the
 * fragment back stack has entries.
 */
package com.mivonia.professionalPortugese.ui.about;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivonia.professionalPortugese.R;

public class AboutDetailFragment extends Fragment {

	/**
	 * Toolbar title view of the hosting activity, looked up in onAttach; if the lookup fails,
	 * later setText calls throw and are only logged.
	 */
	private TextView textView;
    /**
     * Toolbar title seen before this screen attached; stays empty if onAttach could not read it.
     */
    private String parentTitle = "";

    public AboutDetailFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.fragment_about_detail, container, false);
	    ImageView mIvBmbPrevious = rootview.findViewById(R.id.mIvBmbPrevious);

        mIvBmbPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With an empty back stack the press is ignored.
                if(getFragmentManager().getBackStackEntryCount() > 0) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        Log.w("EXCEPTION",e);
                    }
                }
            }
        });
		return rootview;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try{
            textView = activity.findViewById(R.id.toolbartext);
            parentTitle = textView.getText().toString();
            textView.setClickable(false);
            textView.setText(R.string.about_the_merck_manuals);
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try{
            textView.setText(parentTitle);
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try{
            // Sets the about title again on every resume, because other screens that share the
            // toolbar rewrite it when they detach.
            textView.setText(R.string.about_the_merck_manuals);
        }catch (Exception e){
            Log.w("EXCEPTION",e);
        }

    }
}
