package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item on the left of {@link HexagonMenu}
 */
public class MenuItemLeft extends HexagonMenuItem {
    MenuItemLeft(Context context, HexagonMenu parent) {
        super(context, parent, 65536);
        setBackgroundColor(Color.rgb(75, 100, 130));
        setTextColor(Color.WHITE);
    }
}
