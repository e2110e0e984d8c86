/*
 * Shows a list of news items as rows built from the news_item_row layout, each with an
 * HTML-rendered title and an image loaded by Picasso. getView inflates a row only when no recycled
 * view is given and keeps its views in a ViewHolder tag, so reused rows skip the lookups.
 * loadImage binds the picture; rows whose item has no image URL are cleared instead.
 */
package com.mivonia.professionalPortugese.ui.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.model.NewsMediaResponse;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NewsAdapter extends ArrayAdapter<NewsMediaResponse> {
    /**
     * The same list handed to super; getCount and getView read it directly.
     */
    private List<NewsMediaResponse> itemList;
    private Activity mContext;
    private LayoutInflater inflater;

    public NewsAdapter(Activity context, List<NewsMediaResponse> itemList) {
        super(context, R.layout.news_item_row, itemList);
        this.itemList = itemList;
        this.mContext = context;
        this.inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        if (itemList != null) return itemList.size();
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the list view adds the row itself.
            convertView = inflater.inflate(R.layout.news_item_row, parent, false);
            holder = new ViewHolder();
            holder.mName = convertView.findViewById(R.id.mTvNirTitle);
            holder.ivImage = convertView.findViewById(R.id.ivNirImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NewsMediaResponse item = itemList.get(position);
        holder.mName.setText(Html.fromHtml(item.getTitle()));
        if (item.getImageUrl() != null) {
            loadImage(item.getImageUrl(), holder);
        } else {
            // A recycled row drops the picture, or the pending load, of the item it showed before.
            Picasso.with(mContext).cancelRequest(holder.ivImage);
            holder.ivImage.setImageDrawable(null);
        }
        return convertView;
    }

    private void loadImage(String url, ViewHolder holder) {
        try {
            // Only spaces are escaped, so "a b.jpg" becomes "a%20b.jpg"; other characters pass
            // through unchanged.
            String newUrl = url.replaceAll(" ", "%20");
            // The background drawable shows both while loading and on failure.
            Picasso.with(mContext).load(newUrl).placeholder(R.drawable.background).error(R.drawable.background).into(holder.ivImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            // Any exception is only logged, leaving the row's image view as it was.
            Log.w("Exception", e);
        }
    }

    /**
     * Holds the views found once per inflated row and stored as its tag.
     */
    class ViewHolder {
        private ImageView ivImage;
        private TextView mName;
    }
}
