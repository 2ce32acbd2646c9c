/*
 * ImageView whose measured height follows its measured width at a settable width-to-height ratio,
 * which is 2:1 unless changed.
 */
package com.pritenor.video.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    private int ratioWidth = 2;
    private int ratioHeight = 1;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void resetRatio() {
        this.ratioWidth = 2;
        this.ratioHeight = 1;
    }

    public void setRatio(int width, int height) {
        this.ratioWidth = width;
        this.ratioHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero or negative part falls back to normal ImageView measuring.
        if (ratioWidth > 0 && ratioHeight > 0) {
            float w = ratioWidth;
            float h = ratioHeight;
            float r = w / h;

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            // The height is the width divided by the ratio, so at 2:1 a width of 300 gives 150. A
            // width of 0 uses the height spec's size instead.
            setMeasuredDimension(width, width > 0 ? (int) (width / r) : height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
