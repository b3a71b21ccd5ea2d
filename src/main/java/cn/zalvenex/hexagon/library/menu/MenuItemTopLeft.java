package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item on the top left of {@link HexagonMenu}
 */
public class MenuItemTopLeft extends HexagonMenuItem {
    MenuItemTopLeft(Context context, HexagonMenu parent) {
        super(context, parent, 1);
        setBackgroundColor(Color.rgb(254, 117, 126));
        setTextColor(Color.WHITE);
    }
}
