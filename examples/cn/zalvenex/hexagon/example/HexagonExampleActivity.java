/*
 * Fills each item of the hexagon menu from the layout with a fixed label and shows the label of
 * whichever item is tapped in a text view.
 */
package cn.zalvenex.hexagon.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.quasator.finq.R;

import java.util.List;

import cn.zalvenex.hexagon.library.OnMenuItemClickedListener;
import cn.zalvenex.hexagon.library.menu.HexagonMenu;
import cn.zalvenex.hexagon.library.menu.HexagonMenuItem;

/**
 * Shows the {@link HexagonMenu} of layout hexagon_example, labels its items and tells which one was tapped.
 */
public class HexagonExampleActivity extends Activity {
    /**
     * Labels are matched to items by position in getItems, row by row and left to right.
     */
    private static final String[] LABELS = {"Quiz", "Q&A", "Experts", "Home", "Alerts", "Settings", "About"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hexagon_example);
        // Declared final so the anonymous listener below can read it when a tap arrives.
        final TextView tvTapped = (TextView) findViewById(R.id.tvHexagonTapped);
        HexagonMenu menu = (HexagonMenu) findViewById(R.id.hexagonMenu);
        List<HexagonMenuItem> items = menu.getItems();
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setText(LABELS[i]);
        }
        // HexagonMenuItem's own click handler calls this with the item that was tapped.
        menu.setOnMenuItemClickedListener(new OnMenuItemClickedListener() {
            @Override
            public void onClick(HexagonMenuItem item) {
                tvTapped.setText("Tapped: " + item.getText());
            }
        });
    }
}
