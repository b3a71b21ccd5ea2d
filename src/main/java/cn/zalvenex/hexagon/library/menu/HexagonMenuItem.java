/*
 * Draws one pointy-topped hexagon with a centred label inside its rectangular bounds and passes
 * clicks to the owning menu's listener. onSizeChanged rebuilds the path and text size from the
 * size the menu lays out, and onDraw paints them. onTouchEvent refuses a press that falls outside
 * the hexagon. The colour and text setters invalidate so each change is redrawn.
 */
package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

/**
 * One hexagon of a {@link HexagonMenu}: its colour, its label, and a tap that goes to the menu's listener.
 */
public class HexagonMenuItem extends View {
    private static final float SQRT3 = (float) Math.sqrt(3);

    /** row << 16 | column of this item in the honeycomb */
    final int number;
    private final HexagonMenu menu;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path hexagon = new Path();
    private String text = "";

    public HexagonMenuItem(Context context, HexagonMenu menu, int number) {
        super(context);
        this.menu = menu;
        this.number = number;
        fillPaint.setColor(Color.GRAY);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up on every click rather than captured, so setting it
                // later still takes effect.
                if (HexagonMenuItem.this.menu.listener != null) {
                    HexagonMenuItem.this.menu.listener.onClick(HexagonMenuItem.this);
                }
            }
        });
    }

    @Override
    public void setBackgroundColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public String getText() {
        return text;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The circumradius is half the height, shrunk by 5% so neighbouring items leave a gap; an
        // item 80 px tall gets r = 38.
        float r = h / 2f * 0.95f;
        hexagon.reset();
        for (int i = 0; i < 6; i++) {
            // Starting at 30 degrees and stepping by 60 puts vertices at 90 and 270 degrees, the
            // bottom and top in screen coordinates, so the hexagon is pointy-topped.
            double angle = Math.PI / 6 + Math.PI / 3 * i;
            float x = w / 2f + r * (float) Math.cos(angle), y = h / 2f + r * (float) Math.sin(angle);
            if (i == 0) {
                hexagon.moveTo(x, y);
            } else {
                hexagon.lineTo(x, y);
            }
        }
        hexagon.close();
        // roundedCorner is read only here, so it applies from the next size change; r / 4 is the
        // corner radius, 9.5 px for r = 38.
        fillPaint.setPathEffect(menu.roundedCorner ? new CornerPathEffect(r / 4) : null);
        // The text size scales with the hexagon, about 12.7 px for r = 38.
        textPaint.setTextSize(r / 3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(hexagon, fillPaint);
        // Ascent is negative, so the baseline (h - ascent - descent) / 2 centres the glyphs
        // vertically. Height 80, ascent -12 and descent 3 give 44.5.
        canvas.drawText(text, getWidth() / 2f, (getHeight() - textPaint.ascent() - textPaint.descent()) / 2, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // a touch in a corner of the bounds, outside the hexagon, is left to the neighbouring item
        float dx = Math.abs(event.getX() - getWidth() / 2f), dy = Math.abs(event.getY() - getHeight() / 2f);
        // A point lies inside a hexagon of circumradius h / 2 when dy + dx / √3 ≤ h / 2. At a
        // corner of the bounds, dx = 0.866·h/2 and dy = h/2, giving 1.5·h/2, so the press is
        // refused. Only ACTION_DOWN is tested, because declining it keeps the rest of that gesture
        // away from this item.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && dy + dx / SQRT3 > getHeight() / 2f) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
