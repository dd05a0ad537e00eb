/*
 * Base for pages whose root view is built once, during construction.
 */
package com.velravik.life.pager;

import android.content.Context;
import android.view.View;

public abstract class BasePager {
    //子界面的根目录
    protected View rootView;
    protected Context context;

    public BasePager(Context context) {
        this.context = context;
        // Runs before subclass constructors and their field initializers; context is set first
        // because initView inflates with it.
        rootView = initView();
    }

    protected abstract View initView();

    public abstract View getRootView();
}
