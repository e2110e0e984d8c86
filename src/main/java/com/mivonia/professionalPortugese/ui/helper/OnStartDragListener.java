/*
 * A single-method callback that receives the ViewHolder of the row whose drag should begin.
 */
package com.mivonia.professionalPortugese.ui.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Told when a row's drag handle is touched, so the row can be dragged.
 */
public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
