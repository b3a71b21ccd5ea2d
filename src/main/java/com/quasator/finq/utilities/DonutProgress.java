/*
 * Draws the ring inside a square whose side is the view's smaller dimension. Every size is a
 * fraction of that side, so the drawing scales with the view. Both setters store the value and
 * call invalidate(), so the next onDraw paints the new state.
 */
package com.quasator.finq.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise to the progress (0-100), the percentage in its middle and a line of
 * text below it.
 */
public class DonutProgress extends View {
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    /**
     * Stored as given, with no clamping. onDraw turns it into a sweep of progress * 360 / 100
     * degrees, so 25 gives 90 degrees.
     */
    private int mProgress;
    private String mInnerBottomText = "";

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(Color.DKGRAY);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public String getInnerBottomText() {
        return mInnerBottomText;
    }

    public void setInnerBottomText(String innerBottomText) {
        mInnerBottomText = innerBottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side. For a 200 px side the stroke is 20 and the arc box
        // runs from 10 to 190. The half-stroke inset keeps the thick line from being clipped at
        // the view's edges.
        float stroke = size / 10;
        mRingPaint.setStrokeWidth(stroke);
        mRect.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        mRingPaint.setColor(Color.LTGRAY);
        // A full grey circle is drawn first as the track, so the coloured arc drawn next covers
        // it.
        canvas.drawArc(mRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.rgb(0x3F, 0x51, 0xB5));
        // The arc starts at -90 degrees, the top of the circle, and sweeps clockwise.
        canvas.drawArc(mRect, -90, mProgress * 360f / 100, false, mRingPaint);
        mTextPaint.setTextSize(size / 5);
        // The percentage is drawn at a fifth of the side, with its baseline a fifteenth of the
        // side below the centre so the text sits about in the middle.
        canvas.drawText(mProgress + "%", size / 2, size / 2 + size / 15, mTextPaint);
        mTextPaint.setTextSize(size / 14);
        // The caption is drawn at a fourteenth of the side, with its baseline at 72% of the
        // height, under the percentage.
        canvas.drawText(mInnerBottomText, size / 2, size * 0.72f, mTextPaint);
    }
}
