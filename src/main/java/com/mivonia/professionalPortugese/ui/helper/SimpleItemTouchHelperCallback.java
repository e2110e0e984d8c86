/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter. Each time a dragged row crosses another,
 * the source and target positions go to the adapter, and the adapter decides whether the move
 * happened.
 */
package com.mivonia.professionalPortugese.ui.helper;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags rows up and down and hands each move to the adapter. A drag starts from the row's
 * handle only, and rows are not swiped.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press is off, so a drag begins only when ItemTouchHelper.startDrag is called, as an
        // OnStartDragListener can do.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The drag flags are up and down and the swipe flags are zero, so with swipe disabled
        // onSwiped is never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true lets ItemTouchHelper treat the row as moved; false leaves it where it is
        // until the next target.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
