package com.quanoren.tools.componenent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the bottom-sheet forms. It scrolls its own rows; callers keep the sheet from
 * taking the touch while the list can still scroll up.
 */
public class HdsListView extends ListView {

    public HdsListView(Context context) {
        super(context);
    }

    public HdsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HdsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
