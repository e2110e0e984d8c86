package com.mivonia.professionalPortugese.ui.helper;

/**
 * The list that a drag reorders.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Moves the row at fromPosition to toPosition; true when it moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
