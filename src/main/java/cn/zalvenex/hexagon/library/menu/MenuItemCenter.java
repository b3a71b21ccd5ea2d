package cn.zalvenex.hexagon.library.menu;

import android.content.Context;
import android.graphics.Color;

/**
 * Menu item in the center of {@link HexagonMenu}.
 */
public class MenuItemCenter extends HexagonMenuItem {
    MenuItemCenter(Context context, HexagonMenu parent) {
        super(context, parent, 65538);
        setBackgroundColor(Color.rgb(224, 227, 220));
    }
}
