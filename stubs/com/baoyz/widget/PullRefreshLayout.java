/*
 * Stand-in for the PullRefreshLayout library (not served): hands the pull-to-refresh work on to
 * support's SwipeRefreshLayout, with only the members the app calls.
 */
package com.baoyz.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class PullRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** SwipeRefreshLayout draws a single spinner style, so every style shows that one. */
    public void setRefreshStyle(int style) {
    }
}
