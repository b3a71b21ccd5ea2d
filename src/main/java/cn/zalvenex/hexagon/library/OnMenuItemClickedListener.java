/*
 * Callback interface that receives the HexagonMenuItem a user clicked.
 */
package cn.zalvenex.hexagon.library;

import cn.zalvenex.hexagon.library.menu.HexagonMenuItem;

public interface OnMenuItemClickedListener
{
    public void onClick(HexagonMenuItem item);
}
