// Shared part of the Crystal seekbar stand-ins: thumbs with values 0..100, drawn plainly and moved by touch.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

abstract class Bar extends View {
    /** Thumb values in ascending order. */
    final int[] values;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Bar(Context context, AttributeSet attrs, int... values) {
        super(context, attrs);
        this.values = values;
    }

    abstract void notifyListener();

    /** Puts a thumb at value, kept between its neighbours, and tells the listener. */
    void set(int thumb, float value) {
        float low = thumb > 0 ? values[thumb - 1] : 0;
        float high = thumb < values.length - 1 ? values[thumb + 1] : 100;
        // Values here are whole numbers on a fixed 0..100 scale, while the library's bars take a
        // min and max of their own.
        values[thumb] = Math.round(Math.max(low, Math.min(high, value)));
        invalidate();
        notifyListener();
    }

    private float radius() {
        return getHeight() / 3f;
    }

    private float x(float value) {
        return radius() + value * (getWidth() - 2 * radius()) / 100;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(radius() / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(x(0), y, x(100), y, paint);
        paint.setColor(Color.rgb(0xFB, 0xB3, 0x3A));
        for (int value : values) {
            canvas.drawCircle(x(value), y, radius(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int nearest = 0;
        for (int i = 1; i < values.length; i++) {
            if (Math.abs(x(values[i]) - event.getX()) < Math.abs(x(values[nearest]) - event.getX())) {
                nearest = i;
            }
        }
        set(nearest, (event.getX() - radius()) * 100 / (getWidth() - 2 * radius()));
        return true;
    }
}
