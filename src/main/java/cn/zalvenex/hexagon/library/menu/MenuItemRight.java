package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item on the right of {@link HexagonMenu}
 */
class MenuItemRight extends HexagonMenuItem {

    MenuItemRight(Context context, HexagonMenu parent) {
        super(context, parent, 65540);
        setBackgroundColor(Color.rgb(0, 139, 139));
        setTextColor(Color.WHITE);
    }
}
