package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item on the top right of {@link HexagonMenu}
 */
public class MenuItemTopRight extends HexagonMenuItem {

    MenuItemTopRight(Context context, HexagonMenu parent) {
        super(context, parent, 3);
        setBackgroundColor(Color.rgb(254, 117, 126));
        setTextColor(Color.WHITE);
    }
}
