/*
 * Shows the editorial board as a header and a single paragraph, hiding the other two views.
 */
package com.mivonia.professionalPortugese.ui.about;

import com.mivonia.professionalPortugese.R;

/**
 * The editorial board.
 */
public class EditorialBoardFragment extends AboutPageFragment {

    public EditorialBoardFragment() {
        super(R.string.editorial_board, R.string.editorial_board_text);
    }
}
