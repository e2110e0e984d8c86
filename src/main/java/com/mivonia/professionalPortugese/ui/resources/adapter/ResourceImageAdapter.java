/*
 * Feeds an ExpandableListView from a list of group titles and a map from group index to that
 * group's items. Each row shows one title in a platform single-line layout. The constructor alone
 * decides the order: when bySection is false it sorts every child list of the map in place, so the
 * caller's lists change too and later lookups by child position see the sorted order. Groups and
 * children are looked up by index on every call, straight from the list and map that were passed
 * in.
 */
package com.mivonia.professionalPortugese.ui.resources.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.mivonia.professionalPortugese.model.MediaResponse;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * The grouped list of the resource screens: group titles, and for group i the items under key i.
 * By section the items keep the order of their file; by name they are ordered by title, in place,
 * so the screens' lookups by child position see the same order.
 */
public class ResourceImageAdapter extends BaseExpandableListAdapter {

    private final Context mContext;
    private final List<String> mGroupList;
    private final HashMap<Integer, List<MediaResponse>> mChildList;

    public ResourceImageAdapter(Context context, List<String> groupList, HashMap<Integer, List<MediaResponse>> childList, boolean bySection) {
        mContext = context;
        mGroupList = groupList;
        mChildList = childList;
        if (!bySection) {
            for (List<MediaResponse> children : childList.values()) {
                // Titles compare case-insensitively, so "beta", "Alpha", "Cardio" become "Alpha",
                // "beta", "Cardio". Plain String order would put "beta" last, because lowercase
                // letters sort after uppercase ones.
                Collections.sort(children, new Comparator<MediaResponse>() {
                    @Override
                    public int compare(MediaResponse first, MediaResponse second) {
                        return String.CASE_INSENSITIVE_ORDER.compare(first.getTitle(), second.getTitle());
                    }
                });
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group index with no entry in the map counts as an empty group rather than failing, so
        // there may be more groups than map keys.
        List<MediaResponse> children = mChildList.get(groupPosition);
        return children == null ? 0 : children.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public MediaResponse getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, and with stable ids off the list does not expect them to survive a
     * change of data.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return setText(convertView, parent, android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return setText(convertView, parent, android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition).getTitle());
    }

    private View setText(View convertView, ViewGroup parent, int layout, String text) {
        // A recycled row is reused as it is and only its text1 is rewritten. The layout passed in
        // must therefore contain android.R.id.text1, as both platform layouts used here do.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
