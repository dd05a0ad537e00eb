/*
 * Page showing a message and a device id, filled in once the inherited constructor has inflated
 * the layout.
 */
package com.velravik.life.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velravik.life.R;

public class DevSortAddedPager extends BasePager {

    /**
     * Assigned from initView during super(); an initializer here would run afterwards and reset it
     * to null.
     */
    private TextView tvDes;
    private TextView tvDevId;

    public DevSortAddedPager(Context context, String msg, String deviceId) {
        super(context);
        // Must follow super(): the text views exist only once initView has run.
        initData(msg, deviceId);
    }

    @Override
    protected View initView() {
        View view = View.inflate(context, R.layout.item_dev_sort_add, null);
        tvDes = (TextView) view.findViewById(R.id.tv_des);
        tvDevId = (TextView) view.findViewById(R.id.tv_dev_id);
        return view;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    private void initData(String msg, String deviceId) {
        tvDes.setText(msg);
        tvDevId.setText(deviceId);
    }
}
