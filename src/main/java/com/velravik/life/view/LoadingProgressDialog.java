package com.velravik.life.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.velravik.life.R;

/**
 * A spinning loading image shown while the app logs in and loads its first data; touches outside
 * do not close it.
 */
public class LoadingProgressDialog extends Dialog {
    private final Context mContext;

    public LoadingProgressDialog(Context context) {
        super(context, R.style.loading_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(mContext, R.layout.progress_dialog, null);
        ImageView progress = (ImageView) view.findViewById(R.id.iv_progress);
        progress.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.loading_anim));
        setContentView(view);
        setCanceledOnTouchOutside(false);
    }
}
