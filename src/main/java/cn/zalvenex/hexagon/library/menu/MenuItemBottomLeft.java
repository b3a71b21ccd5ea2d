/*
 * Passes the constant 131073 to the HexagonMenuItem constructor and sets white text; only code in
 * this package can construct it.
 */
package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item on bottom from left.
 */
public class MenuItemBottomLeft extends HexagonMenuItem {
    MenuItemBottomLeft(Context context, HexagonMenu parent) {
        super(context, parent, 131073);
        setTextColor(Color.WHITE);
    }
}
