/*
 * Zooms itself with two-finger gestures. Every touch goes to a ScaleGestureDetector, whose
 * callback multiplies a kept scale by each step's factor, clamps the result to between 1 and 5,
 * and applies it to the view's X and Y scale.
 */
package com.cynetro.thoughtswithpics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers, between its own size and five times that.
 */
public class MotivationalQuotesTouchImageView extends ImageView {

    private ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public MotivationalQuotesTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // At scale 4, a step with factor 1.5 gives 6, which is cut to 5. At 1.2, a factor
                // of 0.5 gives 0.6, which is raised to 1.
                scale = Math.max(1f, Math.min(scale * detector.getScaleFactor(), 5f));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returning true for every event keeps the rest of the gesture coming to this view after
        // ACTION_DOWN.
        return true;
    }
}
