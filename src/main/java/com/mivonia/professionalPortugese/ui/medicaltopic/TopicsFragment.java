/*
 * Shows one topic page whose url is built from the topic id and whose title is the topic name,
 * both taken from the arguments. onCreateView fills in whichever of the two is missing before the
 * base view is built. The favourite keys place the page among the medical favourites. onClick adds
 * one route back to a video player and leaves every other click to CommonWebView.
 */
package com.mivonia.professionalPortugese.ui.medicaltopic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.common.CommonWebView;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;

/**
 * A medical topic: the page <topicId>.html of the content, titled with the topic's name, with a
 * favourite toggle on the medical lists. Given only the name (a home slot) or only the id (a
 * table link), the other is found in allchapterstopics.json. Opened from a video's related
 * topic (argument videoResponse), the previous arrow reopens that video.
 */
public class TopicsFragment extends CommonWebView {

    private String mTopicId;
    private String mTopicName;

    public static TopicsFragment newInstance(String topicId, String topicName) {
        Bundle bundle = new Bundle();
        bundle.putString("topicId", topicId);
        bundle.putString("topicName", topicName);
        TopicsFragment fragment = new TopicsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTopicId = getArguments().getString("topicId");
        mTopicName = getArguments().getString("topicName");
        // Scans every topic and matches on either id or name. The loop does not stop at a match,
        // so the last matching topic wins. Example: the name Anemia with no id takes the id of the
        // topic named Anemia.
        if (TextUtils.isEmpty(mTopicId) || TextUtils.isEmpty(mTopicName)) {
            for (JsonObject topic : SectionFragment.readTopics()) {
                if (topic.get("id").getAsString().equals(mTopicId) || topic.get("name").getAsString().equals(mTopicName)) {
                    mTopicId = topic.get("id").getAsString();
                    mTopicName = topic.get("name").getAsString();
                }
            }
        }
        // Runs after the lookup, so any call the base makes to getPageUrl or getPageTitle sees the
        // resolved values.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getPageUrl() {
        // Example: topic id 1234 gives 1234.html.
        return mTopicId + ".html";
    }

    @Override
    protected String getPageTitle() {
        return mTopicName;
    }

    @Override
    protected String getFavoritePrefix() {
        return "medical";
    }

    @Override
    protected String getFavoriteCategory() {
        return getString(R.string.medical_topics);
    }

    @Override
    public void onClick(View v) {
        // Taken only when the web view has no page history left to go back to and the topic was
        // opened from a video; otherwise the base click handling runs.
        if (v == mIvBmbPrevious && !mWebView.canGoBack() && getArguments().getSerializable("videoResponse") != null) {
            // As the about page does: this topic and the stopped player under it leave, and the
            // player opens again on the same video.
            Bundle args = new Bundle();
            args.putString("TopicVideo", "TopicVideo");
            args.putSerializable("videoResponse", getArguments().getSerializable("videoResponse"));
            VideoPlayFragment videoPlayFragment = new VideoPlayFragment();
            videoPlayFragment.setArguments(args);
            getFragmentManager().popBackStack();
            getFragmentManager().popBackStack();
            // The queued pops run before this commit, so the new player replaces whatever remains
            // below them.
            getFragmentManager().beginTransaction().replace(R.id.container_fragment, videoPlayFragment).addToBackStack("videoResponse").commit();
        } else {
            super.onClick(v);
        }
    }
}
