/*
 * Page showing the searching layout; it holds no data and keeps no references into the view.
 */
package com.velravik.life.pager;

import android.content.Context;
import android.view.View;

import com.velravik.life.R;

public class DevSortSearchPager extends BasePager {

    public DevSortSearchPager(Context context) {
        super(context);
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    protected View initView() {
        // Called from the base constructor; the result becomes rootView.
        View view = View.inflate(context, R.layout.item_dev_sort_searching, null);
        return view;
    }
}
