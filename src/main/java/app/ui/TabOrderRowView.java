package app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A row of the tab order list (layout tab_order_row).
 */
public class TabOrderRowView extends TextView {
    /**
     * Layout inflation calls this two-argument constructor.
     */
    public TabOrderRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
