/*
 * Keeps in-memory copies of the four shortcut lists, reloaded from storage at construction and on
 * every notifyDataSetChanged. Each move is written back to storage at once. Binding wires three
 * actions per row: the handle's press starts a drag through the listener, the pin calls onItemPin,
 * and a tap rebuilds the favourite's arguments with FavListFragment.itemBundle and opens them with
 * openBundle. The stored pinnedCount splits the rows into two blocks; onItemMove refuses moves
 * across it and onItemPin grows it by one.
 */
package com.mivonia.professionalPortugese.ui.favorites.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivonia.professionalPortugese.R;
import com.mivonia.professionalPortugese.ui.favorites.FavListFragment;
import com.mivonia.professionalPortugese.ui.favorites.FavoritesFragment;
import com.mivonia.professionalPortugese.ui.helper.ItemTouchHelperAdapter;
import com.mivonia.professionalPortugese.ui.helper.OnStartDragListener;
import com.mivonia.professionalPortugese.utils.StorageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The shortcut list of the favourites screen, from the four shortcut lists aligned by index:
 * name, url, section (the favourite's category) and chapter (its favourite prefix). The first
 * pinnedCount rows are pinned. A row opens its item, its handle starts a drag within its block
 * that reorders all four lists, and its pin moves it to the end of the pinned rows.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The order matters: 0 name, 1 url, 2 section, 3 chapter, which is the order FavListFragment
     * writes in.
     */
    public static final String[] KEYS = {"medicalTopicName_shortcuts", "medicalTopicUrl_shortcuts",
            "medicalSectionName_shortcuts", "medicalChapterName_shortcuts"};

    private final Context mContext;
    private final StorageUtil mStore;
    private final OnStartDragListener mDragStartListener;
    private final FavoritesFragment mFavoritesFragment;
    /**
     * Index i holds the list stored under KEYS[i].
     */
    private final List<List<String>> mLists = new ArrayList<>();

    public RecyclerListAdapter(Context context, OnStartDragListener dragStartListener, FavoritesFragment favoritesFragment) {
        mContext = context;
        mStore = StorageUtil.getInstance(context.getApplicationContext());
        mDragStartListener = dragStartListener;
        mFavoritesFragment = favoritesFragment;
        // The lists are read again on each notifyDataSetChanged, as other screens change them.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // onChanged fires only for whole-set changes and not for item moves, so a drag
                // keeps the order it has already written.
                load();
            }
        });
        load();
    }

    private void load() {
        // Clearing first makes the four lists get replaced rather than appended.
        mLists.clear();
        for (String key : KEYS) {
            mLists.add(mStore.getListString(key));
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.shortcut_list_row, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.mName.setText(mLists.get(0).get(position));
        holder.mSection.setText(mLists.get(2).get(position));
        // Pinned status is the position compared with pinnedCount; e.g. with pinnedCount 2, rows 0
        // and 1 show ic_pinned.
        holder.mPin.setImageResource(position < mStore.getInt("pinnedCount") ? R.drawable.ic_pinned : R.drawable.ic_pin);
        holder.mHandle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press starts a drag; returning false leaves the event to other
                // handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mDragStartListener.onStartDrag(holder);
                }
                return false;
            }
        });
        holder.mPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFavoritesFragment.mpin = holder.mPin;
                // The holder's current position is used, because moves since binding make the
                // bound position stale.
                onItemPin(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time; the section is the category that itemBundle
                // matches on.
                int row = holder.getAdapterPosition();
                FavListFragment.openBundle(mFavoritesFragment, FavListFragment.itemBundle(mContext,
                        mLists.get(2).get(row), mLists.get(0).get(row), mLists.get(1).get(row)));
            }
        });
    }

    @Override
    public int getItemCount() {
        // The name list sets the row count; the other three match its length because every write
        // here keeps them together.
        return mLists.get(0).size();
    }

    /**
     * A drag stays within its block: pinned rows among the pinned, the others among the others.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        int pinnedCount = mStore.getInt("pinnedCount");
        // Both ends must be on the same side; e.g. with pinnedCount 2, moving 3 to 1 is refused,
        // while 3 to 2 is allowed.
        if ((fromPosition < pinnedCount) != (toPosition < pinnedCount)) {
            return false;
        }
        move(fromPosition, toPosition);
        return true;
    }

    private void move(int fromPosition, int toPosition) {
        for (int i = 0; i < KEYS.length; i++) {
            List<String> list = mLists.get(i);
            // Remove then add shifts the rows in between; e.g. A, B, C moving 0 to 2 gives B, C,
            // A.
            list.add(toPosition, list.remove(fromPosition));
            // Every step of a drag is saved, so storage always matches the rows shown.
            mStore.putListString(KEYS[i], list);
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Moves an unpinned row to the end of the pinned rows and counts it in pinnedCount.
     */
    public void onItemPin(int position) {
        int pinnedCount = mStore.getInt("pinnedCount");
        // Rows already pinned are left alone; nothing here unpins a row.
        if (position >= pinnedCount) {
            // The count is stored before the move, so rows rebound afterwards read the new count.
            mStore.setInt("pinnedCount", pinnedCount + 1);
            // Moving to the old count places the row right after the last pinned one; e.g.
            // pinnedCount 2 and position 5 move it to 2, and the count becomes 3.
            move(position, pinnedCount);
            // Rebinds positions pinnedCount to position, whose icons or indexes changed; with 2
            // and 5 that is four rows.
            notifyItemRangeChanged(pinnedCount, position - pinnedCount + 1);
        }
    }

    /**
     * Holds a row's views, found once per inflated row.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        final TextView mName, mSection;
        final ImageView mHandle, mPin;

        ItemViewHolder(View itemView) {
            super(itemView);
            mName = itemView.findViewById(R.id.tvShortcutName);
            mSection = itemView.findViewById(R.id.tvShortcutSection);
            mHandle = itemView.findViewById(R.id.ivShortcutHandle);
            mPin = itemView.findViewById(R.id.ivShortcutPin);
        }
    }
}
