/*
 * Draws a round-capped stroked indicator in one of three modes: a spinning arc that grows and
 * shrinks while loading, a circle traced in the success color followed by a check mark, or a
 * circle traced in the failure color followed by a cross drawn one stroke at a time. startLoading,
 * showSuccess and showFailure set the mode. The two result calls start an AnimatorSet that runs
 * the shared circle animator before the mark animators, and each animator writes a 0-to-1 progress
 * value into a field and invalidates. onDraw draws each path only up to that fraction of its
 * measured length, and loading mode redraws itself every frame.
 */
package com.pritenor.video.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pritenor.video.R;

public class CustomStatusView extends View {

    /**
     * Paths and the PathMeasure are created once and reused on every draw, so onDraw allocates no
     * new paths.
     */
    private Path circlePath;
    private PathMeasure pathMeasure;
    private Path segmentPath;
    private Path successPath;
    private Path failureFirstPath;
    private Path failureSecondPath;

    private Paint paint;

    private int primaryColor;
    private int successColor;
    private int failureColor;
    private float strokeWidth;
    private float radius;

    /**
     * Progress values run from 0 to 1; animator listeners write them and onDraw reads them to cut
     * each path to that fraction of its length.
     */
    private float circleProgress;
    private float successProgress;
    private float failureFirstProgress;
    private float failureSecondProgress;

    /**
     * Shared by both result animations, which each chain it first in their own AnimatorSet.
     */
    private ValueAnimator circleAnimator;

    private StatusEnum status;

    /**
     * Degrees in drawArc terms, where 0 is three o'clock and angles grow clockwise, so -90 starts
     * the arc at the top.
     */
    private int startAngle = -90;
    private int endAngle = -90;
    private int sweepAngle = 120;
    /**
     * Grows by 4 degrees every loading frame and is never reset.
     */
    private int rotation = 0;

    public CustomStatusView(Context context) {
        this(context, null);
    }

    public CustomStatusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Style indices 0 to 4 map to primary color, stroke width, radius, success color and
        // failure color.
        TypedArray t = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CustomStatusView, defStyleAttr, 0);

        // Attribute indices within R.styleable.CustomStatusView
        this.primaryColor = t.getColor(0, ContextCompat.getColor(context, R.color.colorPrimary));
        this.successColor = t.getColor(3, ContextCompat.getColor(context, R.color.load_success));
        this.failureColor = t.getColor(4, ContextCompat.getColor(context, R.color.load_failure));
        // getDimension returns pixels, and the defaults of 6 and 100 are used as raw pixel values.
        this.strokeWidth = t.getDimension(1, 6);
        this.radius = t.getDimension(2, 100);

        // The TypedArray must be recycled only after every attribute has been read.
        t.recycle();

        // initPaint must run after the fields above are set because it copies primaryColor and
        // strokeWidth into the paint.
        initPaint();
        initPaths();
        initCircleAnimator();

        // Software layers are used only for API 11 through 17.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(primaryColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    private void initPaths() {
        circlePath = new Path();
        pathMeasure = new PathMeasure();
        segmentPath = new Path();
        successPath = new Path();
        failureSecondPath = new Path();
        failureFirstPath = new Path();
    }

    private void initCircleAnimator() {
        circleAnimator = ValueAnimator.ofFloat(0f, 1f);
        circleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
    }


    private void startSuccessAnimation() {
        ValueAnimator successAnimator = ValueAnimator.ofFloat(0f, 1f);
        successAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                successProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        AnimatorSet animSet = new AnimatorSet();
        // The circle is traced before the check mark starts.
        animSet.play(successAnimator).after(circleAnimator);
        // The duration applies to each child animator, so the circle and the check each take 200
        // ms.
        animSet.setDuration(200);
        animSet.start();
    }

    private void startFailureAnimation() {
        // Cleared so that a second failure call redraws the cross from nothing instead of showing
        // it complete at once.
        failureFirstProgress = failureSecondProgress = 0;
        ValueAnimator failureFirstAnimator = ValueAnimator.ofFloat(0f, 1f);
        failureFirstAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                failureFirstProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        ValueAnimator failureSecondAnimator = ValueAnimator.ofFloat(0f, 1f);
        failureSecondAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                failureSecondProgress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });

        AnimatorSet animSet = new AnimatorSet();
        // The circle, then the first stroke, then the second: three 200 ms steps, 600 ms in all.
        animSet.play(failureFirstAnimator).after(circleAnimator).before(failureSecondAnimator);
        animSet.setDuration(200);
        animSet.start();
    }

    private void setStatus(StatusEnum status) {
        this.status = status;
        // segmentPath collects the drawn segments, so clearing it drops what the previous mode
        // drew.
        segmentPath.reset();
    }

    public void startLoading() {
        setStatus(StatusEnum.Loading);
        // The result modes change the paint color, so loading sets it back to the primary color.
        paint.setColor(primaryColor);
        invalidate();
    }

    public void showSuccess() {
        setStatus(StatusEnum.LoadSuccess);
        startSuccessAnimation();
    }

    public void showFailure() {
        setStatus(StatusEnum.LoadFailure);
        startFailureAnimation();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifts the origin past the padding, so the arc's bounds begin at (0,0) and its centre is
        // at (radius, radius).
        canvas.translate(getPaddingLeft(), getPaddingTop());

        if (status == StatusEnum.Loading) {
            // The arc first grows 6 degrees a frame from 120 up to 300, then its start moves 6 a
            // frame while it shrinks to 18. Once the start passes end+300, it wraps: from -90 the
            // start reaches 216, which becomes the new start and end with a sweep of 20.
            if (startAngle == endAngle) {
                sweepAngle += 6;
            }
            if (sweepAngle >= 300 || startAngle > endAngle) {
                startAngle += 6;
                if (sweepAngle > 20) {
                    sweepAngle -= 6;
                }
            }
            if (startAngle > (endAngle + 300)) {
                startAngle = startAngle % 360;
                endAngle = startAngle;
                sweepAngle = 20;
            }
            rotation += 4;
            // Rotating about (radius, radius) spins the arc around its own centre, which the
            // padding translate placed there.
            canvas.rotate(rotation, radius, radius);
            canvas.drawArc(new RectF(0, 0, 2 * radius, 2 * radius), startAngle, sweepAngle, false, paint);
            // Invalidating from onDraw keeps the loading spinner animating without any animator.
            invalidate();
        } else {
            if (status == StatusEnum.LoadSuccess) {
                paint.setColor(successColor);
                circlePath.addCircle(this.getWidth() / 2, this.getWidth() / 2, radius, Path.Direction.CW);
                pathMeasure.setPath(circlePath, false);
                // Appends only the first circleProgress fraction of the circle's length to
                // segmentPath, starting with a moveTo.
                pathMeasure.getSegment(0, circleProgress * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);

                // The check mark is drawn only when the circle animator has reached exactly its
                // end value of 1.
                if (circleProgress == 1) {
                    // The coordinates use integer division on the width: for 206, the points are
                    // (75,103), (103,123) and (136,82).
                    successPath.moveTo(this.getWidth() / 8 * 3, this.getWidth() / 2);
                    successPath.lineTo(this.getWidth() / 2, this.getWidth() / 5 * 3);
                    successPath.lineTo(this.getWidth() / 3 * 2, this.getWidth() / 5 * 2);
                    pathMeasure.nextContour();
                    pathMeasure.setPath(successPath, false);
                    pathMeasure.getSegment(0, successProgress * pathMeasure.getLength(), segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }
            } else {
                paint.setColor(failureColor);

                circlePath.addCircle(this.getWidth() / 2, this.getWidth() / 2, radius, Path.Direction.CW);
                pathMeasure.setPath(circlePath, false);
                pathMeasure.getSegment(0, circleProgress * pathMeasure.getLength(), segmentPath, true);
                canvas.drawPath(segmentPath, paint);

                if (circleProgress == 1) {
                    failureFirstPath.moveTo(this.getWidth() / 3 * 2, this.getWidth() / 3);
                    failureFirstPath.lineTo(this.getWidth() / 3, this.getWidth() / 3 * 2);
                    pathMeasure.nextContour();
                    pathMeasure.setPath(failureFirstPath, false);
                    pathMeasure.getSegment(0, failureFirstProgress * pathMeasure.getLength(), segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }

                // The second stroke of the cross starts only once the first stroke has reached 1,
                // which sequences the two strokes on screen.
                if (failureFirstProgress == 1) {
                    failureSecondPath.moveTo(this.getWidth() / 3, this.getWidth() / 3);
                    failureSecondPath.lineTo(this.getWidth() / 3 * 2, this.getWidth() / 3 * 2);
                    pathMeasure.nextContour();
                    pathMeasure.setPath(failureSecondPath, false);
                    pathMeasure.getSegment(0, failureSecondProgress * pathMeasure.getLength(), segmentPath, true);
                    canvas.drawPath(segmentPath, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The natural size is the diameter plus one stroke width plus padding, so a radius of 100,
        // a stroke of 6 and no padding give 206.
        int defaultWidth = (int) (2 * radius + strokeWidth + getPaddingLeft() + getPaddingRight());
        int defaultHeight = (int) (2 * radius + strokeWidth + getPaddingTop() + getPaddingBottom());

        int newWidthFinal = defaultWidth;
        int newHeightFinal = defaultHeight;

        int widthModeSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthSizeSpec = MeasureSpec.getSize(widthMeasureSpec);
        // Only an EXACTLY spec overrides the natural size; AT_MOST and UNSPECIFIED keep it, even
        // when it is larger than the AT_MOST limit.
        if (widthModeSpec == MeasureSpec.EXACTLY) {
            newWidthFinal = widthSizeSpec;
        }

        int heightModeSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightSizeSpec = MeasureSpec.getSize(heightMeasureSpec);
        if (heightModeSpec == MeasureSpec.EXACTLY) {
            newHeightFinal = heightSizeSpec;
        }
        setMeasuredDimension(newWidthFinal, newHeightFinal);
    }

}
