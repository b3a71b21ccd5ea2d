/*
 * Passes the constant 131075 to the HexagonMenuItem constructor, then sets a grey background and
 * white text; the constructor is visible only within this package.
 */
package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item on bottom from right.
 */
public class MenuItemBottomRight extends HexagonMenuItem {

    MenuItemBottomRight(Context context, HexagonMenu parent) {
        super(context, parent, 131075);
        setBackgroundColor(Color.rgb(162, 164, 175));
        setTextColor(Color.WHITE);
    }
}
