/*
 * Binds rows of the search database to a RecyclerView and turns a tapped row into the matching
 * detail fragment. Two switches on the row's type string must agree: typeLabel picks the label
 * shown, and openDetail picks the fragment and its arguments. Both send any other type to medical
 * topics. animateTo swaps the contents of the list the adapter was given, and openDetail places
 * the detail in SearchActivity's container with a back-stack entry, so back returns to the
 * results.
 */
package com.mivonia.professionalPortugese.ui.search;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.config.Configuration;
import com.mivonia.professionalPortugese.db.DbData;
import com.mivonia.professionalPortugese.ui.calculator.CalculatorWebViewFragment;
import com.mivonia.professionalPortugese.ui.medicaltopic.TopicsFragment;
import com.mivonia.professionalPortugese.ui.resources.Resource3DModelDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceImageDetail;
import com.mivonia.professionalPortugese.ui.resources.ResourceTableDetail;
import com.mivonia.professionalPortugese.ui.video.VideoPlayFragment;

import java.util.List;

/**
 * The search results: title and type of each row of the search database. A row opens the detail
 * of its type over the search, in SearchActivity.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * This is the caller's list itself: animateTo clears and refills it, so the caller sees the
     * same rows.
     */
    private final List<DbData> mList;
    private final SearchActivity mActivity;

    public SearchAdapter(Context context, List<DbData> list, SearchActivity activity) {
        mContext = context;
        mList = list;
        mActivity = activity;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvTitle;
        final TextView mTvType;

        ViewHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.mTvSearchTitle);
            mTvType = itemView.findViewById(R.id.mTvSearchType);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.search_item_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DbData data = mList.get(position);
        // Titles may carry HTML markup, which Html.fromHtml turns into styled text.
        holder.mTvTitle.setText(Html.fromHtml(data.getTitle()));
        holder.mTvType.setText(typeLabel(data.getType()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the row is tapped, not when it was bound, so a row
                // refilled since binding opens the data it shows now.
                openDetail(mList.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Shows these rows in place of the current ones.
     */
    public void animateTo(List<DbData> list) {
        // Clearing before adding makes the new rows replace the old ones. notifyDataSetChanged
        // then rebinds every visible row.
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * An empty or unlisted type shows as a medical topic, the same case that openDetail sends to
     * TopicsFragment.
     */
    private int typeLabel(String type) {
        switch (type) {
            case "Clinical Calculator":
                return R.string.clinical_calculators;
            case "Tables":
                return R.string.tables;
            case "Videos":
                return R.string.videos;
            case "Images":
                return R.string.images;
            case "Figures":
                return R.string.figures;
            case "3D Models":
                return R.string.Res3DModel;
            default:
                return R.string.medical_topics;
        }
    }

    /**
     * The media rows (images, figures, 3D models) name their file on the content service: a
     * full address, or one relative to that service.
     */
    private static String mediaUrl(String url) {
        // A value that starts with lowercase letters and a colon, such as "https:" or "file:", is
        // kept as it is. A relative value such as "figures/heart.png" gets what
        // Configuration.baseUrl returns put in front.
        return url.matches("^[a-z]+:.*") ? url : Configuration.baseUrl("https://api.manuals-service.example/") + url;
    }

    /**
     * The detail screens read these arguments; "SearchActivity" tells them they run in search.
     */
    private void openDetail(DbData data) {
        Fragment fragment;
        Bundle bundle = new Bundle();
        // Every branch assigns fragment, since it is used after the switch; the default branch
        // covers every other type.
        switch (data.getType()) {
            case "Tables":
                fragment = new ResourceTableDetail();
                // Tables pass the title under "mediaResponse" and the row's url as both "topicId"
                // and "url".
                bundle.putString("mediaResponse", data.getTitle());
                bundle.putString("topicId", data.getUrl());
                bundle.putString("url", data.getUrl());
                bundle.putString("SearchActivity", "tables");
                break;
            case "Images":
            case "Figures":
                fragment = new ResourceImageDetail();
                bundle.putString("title", data.getTitle());
                // Images and figures share one detail screen; "type" and "Clicked" tell it which
                // of the two was opened.
                bundle.putString("url", mediaUrl(data.getUrl()));
                bundle.putString("type", data.getType());
                bundle.putString("Clicked", data.getType().equals("Images") ? "ImagesClicked" : "FiguresClicked");
                bundle.putString("SearchActivity", "figures/images");
                break;
            case "Videos":
                fragment = new VideoPlayFragment();
                // "mVideoURL" carries the marker "searchType" and "path" carries the row's url.
                // VideoFragment, by contrast, passes the VideoResponse itself.
                bundle.putString("mVideoURL", "searchType");
                bundle.putString("path", data.getUrl());
                bundle.putString("videoResponse", data.getTitle());
                bundle.putString("SearchActivity", "videos");
                break;
            case "Clinical Calculator":
                // Calculators and 3D models get no "SearchActivity" argument.
                fragment = new CalculatorWebViewFragment();
                bundle.putString("calculatorUrl", data.getUrl());
                bundle.putString("TopicName", data.getTitle());
                break;
            case "3D Models":
                fragment = new Resource3DModelDetail();
                bundle.putString("3DModelResponse", mediaUrl(data.getUrl()));
                bundle.putString("3DModel_name", data.getTitle());
                break;
            default:
                fragment = new TopicsFragment();
                bundle.putString("topicId", data.getUrl());
                bundle.putString("topicName", data.getTitle());
                break;
        }
        fragment.setArguments(bundle);
        // The "SearchFragment" back-stack entry, the same name the A–Z button uses, lets back pop
        // the detail and show the results again.
        mActivity.getFragmentManager().beginTransaction().replace(R.id.container_fragment, fragment, "SearchDetail")
                .addToBackStack("SearchFragment").commit();
    }
}
