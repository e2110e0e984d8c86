/*
 * Passes every touch to a ScaleGestureDetector and applies each pinch step to the image matrix
 * around the pinch focus. The total zoom is tracked in mScale so that it stays between 1 and 4.
 */
package com.mivonia.professionalPortugese.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that zooms with a pinch, from its fitted size up to four times it.
 */
public class TouchImageView extends ImageView {

    private float mScale = 1f;
    private final ScaleGestureDetector mScaleDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total and turns it back into this step's factor. Example: at 3.5
                // with a step of 1.5 the total would be 5.25, clamped to 4, so the factor is 4/3.5
                // ≈ 1.14 and mScale ends at 4.
                float factor = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor())) / mScale;
                mScale *= factor;
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // MATRIX makes the view draw with the matrix set here. The copy starts from the
                // current fitted matrix, so zoom 1 is the fitted size.
                setScaleType(ScaleType.MATRIX);
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        return true;
    }
}
