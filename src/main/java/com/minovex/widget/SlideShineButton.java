/*
 * Draws a translucent white band that sweeps across a button again and again. While the view is
 * attached, a background UpdateThread sleeps and calls postInvalidate. Each onDraw shifts the
 * gradient's matrix by one step, paints the gradient over the button and picks the next sleep
 * time. setUp runs from onSizeChanged and sizes the gradient and step from the width, and onDraw
 * uses mLinearGradient, so setUp has to run first.
 */
package com.minovex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;

@SuppressLint("DrawAllocation")
public class SlideShineButton extends Button {
    private static final int DURATION = 20;
    private static final String TAG = "SlideShineButton";
    private Paint mPaint;
    private int mDistanceX = 0;
    private int mDistance = 0;
    private float mWidth;
    private LinearGradient mLinearGradient;
    private Matrix mLinearGradientMatrix;
    private UpdateThread mThread;
    private boolean mShowAnimate;
    /**
     * Read by the update thread and written by onDraw on the UI thread: 20 ms between steps, then
     * a 400 ms pause after each full pass.
     */
    private int mSleepTime = DURATION;

    public SlideShineButton(Context context) {
        super(context);
        init();
    }

    public SlideShineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideShineButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLinearGradientMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Translating and then pre-rotating by 40 degrees tilts the band and moves it right by
        // mDistanceX.
        mLinearGradientMatrix.setTranslate(mDistanceX, 0);
        mLinearGradientMatrix.preRotate(40);
        mLinearGradient.setLocalMatrix(mLinearGradientMatrix);
        canvas.drawPaint(mPaint);
        // With a width of 400 px the step is 20 px; a pass ends when mDistanceX exceeds 480 (6/5
        // of the width), which happens on the 25th draw. The position then resets and the thread
        // waits 400 ms.
        mDistanceX += mDistance;
        if (mDistanceX > mWidth * 6 / 5) {
            mDistanceX = 0;
            mSleepTime = 400;
        } else {
            mSleepTime = DURATION;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mShowAnimate = true;
        // A view attached again with its old size gets no onSizeChanged, so the sweep starts here.
        if (mThread == null && mLinearGradient != null) {
            mThread = new UpdateThread();
            mThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mShowAnimate = false;
        // Clearing the reference lets the next attach or size change start a new thread; the old
        // one stops after its current sleep because mShowAnimate is false or it is no longer
        // mThread.
        mThread = null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setUp();
        if (mThread == null) {
            mThread = new UpdateThread();
            mThread.start();
        }
    }

    private void setUp() {
        mWidth = getWidth();
        // Integer division: widths under 20 px give a step of 0, so the band stays put.
        mDistance = getWidth() / DURATION;
        // The gradient runs from -width/4 to 0, going clear, half-transparent white, then clear;
        // CLAMP stretches the clear end colours, so only a band a quarter of the width wide shows.
        mLinearGradient = new LinearGradient(-mWidth / 4, 0, 0, 0,
                new int[]{0x00fafafa, 0x80fafafa, 0x00fafafa},
                new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
    }

    private class UpdateThread extends Thread {
        @Override
        public void run() {
            Log.d(TAG, "UpdateThread Start");
            try {
                // The loop ends once the view is detached or this thread is no longer mThread.
                // Each pass sleeps, then asks for a redraw from this background thread through
                // postInvalidate.
                while (mShowAnimate && mThread == this) {
                    sleep(mSleepTime);
                    postInvalidate();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "UpdateThread Destroy");
        }
    }
}
