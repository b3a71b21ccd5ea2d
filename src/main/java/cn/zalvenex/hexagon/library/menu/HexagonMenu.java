/*
 * Lays out seven HexagonMenuItem children as a honeycomb. The radius is the largest that fits the
 * padded view, and onMeasure sizes every item to exactly one hexagon. onLayout places the whole
 * honeycomb inside the padding by the gravity attribute, then places each item from the row and
 * column packed in its number. The items are created and added once in the constructor, and
 * getItems returns the same list the layout walks.
 */
package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import cn.zalvenex.hexagon.R;
import cn.zalvenex.hexagon.library.OnMenuItemClickedListener;

/**
 * Seven hexagons in a 2-3-2 honeycomb, sized to fit the view and placed in it by the gravity attribute.
 */
public class HexagonMenu extends ViewGroup {
    private static final float SQRT3 = (float) Math.sqrt(3);

    /**
     * The order of addition fixes both the order getItems returns and the order of the child
     * views.
     */
    private final List<HexagonMenuItem> items = new ArrayList<HexagonMenuItem>();
    private final Rect container = new Rect();
    private final Rect honeycomb = new Rect();
    private final int gravity;
    /**
     * Package-private so each item can read it when it builds its path.
     */
    final boolean roundedCorner;
    /**
     * Each item reads this at click time, so it can be set or replaced after the items exist;
     * while it is null, taps reach nothing.
     */
    OnMenuItemClickedListener listener;

    public HexagonMenu(Context context) {
        this(context, null);
    }

    public HexagonMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HexagonMenu);
        gravity = a.getInt(R.styleable.HexagonMenu_gravity, Gravity.CENTER);
        roundedCorner = a.getBoolean(R.styleable.HexagonMenu_roundedCorner, false);
        a.recycle();
        items.add(new MenuItemTopLeft(context, this));
        items.add(new MenuItemTopRight(context, this));
        items.add(new MenuItemLeft(context, this));
        items.add(new MenuItemCenter(context, this));
        items.add(new MenuItemRight(context, this));
        items.add(new MenuItemBottomLeft(context, this));
        items.add(new MenuItemBottomRight(context, this));
        for (HexagonMenuItem item : items) {
            addView(item);
        }
    }

    /**
     * @return the items row by row, each row from left to right
     */
    public List<HexagonMenuItem> getItems() {
        return items;
    }

    public void setOnMenuItemClickedListener(OnMenuItemClickedListener listener) {
        this.listener = listener;
    }

    /** Radius (centre to corner) of the largest hexagons whose honeycomb fits: 3 widths across, 2.5 heights down. */
    private float radius() {
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // For a 300 by 200 view with no padding, 300 / 5.196 = 57.7 and 200 / 5 = 40, so r = 40
        // and the height decides.
        return Math.min(width / (3 * SQRT3), height / 5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super records this view's measured size from the specs, so radius() below reads this
        // pass's size. Each item is then forced to exactly √3·r by 2r, which is 69 by 80 for r =
        // 40.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float r = radius();
        int w = MeasureSpec.makeMeasureSpec(Math.round(SQRT3 * r), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(Math.round(2 * r), MeasureSpec.EXACTLY);
        for (HexagonMenuItem item : items) {
            item.measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        float w = SQRT3 * radius(), h = 2 * radius();
        // The container is in the view's own coordinates, hence r - l and b - t rather than r and
        // b.
        container.set(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
        // Fits the 3w by 2.5h honeycomb, 208 by 200 for r = 40, into the container. With CENTER
        // gravity in a 300-wide view, the honeycomb's left edge lands at 46.
        Gravity.apply(gravity, Math.round(3 * w), Math.round(2.5f * h), container, honeycomb);
        for (HexagonMenuItem item : items) {
            // columns are half a hexagon apart, rows three quarters of one
            float x = honeycomb.left + (item.number & 0xFFFF) * w / 2;
            // The number packs the row into the high 16 bits and the column into the low bits. For
            // r = 40, an item numbered (1 << 16) | 2 lands at x = left + 69.3 and y = top + 60.
            float y = honeycomb.top + (item.number >> 16) * h * 3 / 4;
            // Each edge is rounded on its own, so an item's laid-out size can differ by a pixel
            // from its measured 69 by 80.
            item.layout(Math.round(x), Math.round(y), Math.round(x + w), Math.round(y + h));
        }
    }
}
