/*
 * Page showing a message and a p2p id in the item_dev_sort_add layout, set right after
 * construction.
 */
package com.velravik.life.pager;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velravik.life.R;

public class DevSortErrorPager extends BasePager{
    /**
     * Set inside initView, which runs from the base constructor before this class's own fields
     * would be initialized.
     */
    private TextView tvDes;
    private TextView tvDevId;

    public DevSortErrorPager(Context context, String msg, String p2pId) {
        super(context);
        // Needs tvDes and tvDevId, which initView creates during super().
        initData(msg, p2pId);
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

    private void initData(String msg, String p2pId) {
        tvDes.setText(msg);
        tvDevId.setText(p2pId);
    }
}
