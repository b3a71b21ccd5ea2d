/*
 * Robolectric tests that start the example activity, take its hexagon menu and check how touches
 * are routed and how the honeycomb is laid out. tap sends a down and an up at one point, drains
 * the main looper so the resulting click runs, and then reads the label that the tap listener
 * writes. The layout test reads each item's number as a column in its low 16 bits and a row in the
 * bits above.
 */
package cn.zalvenex.hexagon.library.menu;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.quasator.finq.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.zalvenex.hexagon.example.HexagonExampleActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HexagonMenuTest {
    private Activity activity;
    private HexagonMenu menu;
    private List<HexagonMenuItem> items;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HexagonExampleActivity.class).setup().get();
        menu = (HexagonMenu) activity.findViewById(R.id.hexagonMenu);
        items = menu.getItems();
    }

    private String tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The click is handled on the main looper, so the label is read only after the looper has
        // been drained.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.tvHexagonTapped)).getText().toString();
    }

    @Test
    public void tapReachesListenerWithTheItem() {
        HexagonMenuItem center = items.get(3);
        assertEquals("Tapped: Home", tap(center.getLeft() + center.getWidth() / 2f, center.getTop() + center.getHeight() / 2f));
    }

    @Test
    public void tapOutsideTheHexagonGoesToTheNeighbour() {
        HexagonMenuItem center = items.get(3);
        // Two pixels in from the top-left corner of item 3's bounding box lies outside its
        // hexagon, so the menu must hand the tap to the neighbouring item instead.
        assertEquals("Tapped: Quiz", tap(center.getLeft() + 2, center.getTop() + 2));
    }

    @Test
    public void itemsFormTheHoneycombAtTheBottom() {
        HexagonMenuItem left = items.get(2), topLeft = items.get(0);
        for (HexagonMenuItem item : items) {
            // Columns step by half an item width from item 2's left edge. An item in column 3 must
            // start one and a half widths to its right, within 1 px.
            assertEquals(left.getLeft() + (item.number & 0xFFFF) * item.getWidth() / 2f, item.getLeft(), 1);
            // Rows step by three quarters of an item height from item 0's top, because honeycomb
            // rows overlap. Row 1 starts 0.75 heights lower.
            assertEquals(topLeft.getTop() + (item.number >> 16) * item.getHeight() * 3 / 4f, item.getTop(), 1);
        }
        // app:gravity="bottom|center_horizontal"
        assertEquals(menu.getHeight(), items.get(6).getBottom(), 1);
        // Equal margins on the two sides show that the group is centred horizontally.
        assertEquals(menu.getWidth() - items.get(4).getRight(), left.getLeft(), 1);
        // A gap above the top row shows the group is pushed to the bottom and not placed at the
        // top.
        assertTrue(topLeft.getTop() > 0);
    }
}
