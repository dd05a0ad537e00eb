package com.velravik.life.view;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * The alert dialog used for warnings (such as no usable Wi-Fi): the base alert with a title, a
 * message and up to two buttons.
 */
@SuppressLint("ValidFragment")
public class AlarmAlertDialogFragment extends BaseAlertDialogFragment {

    public AlarmAlertDialogFragment() {
        super();
    }

    public AlarmAlertDialogFragment(Context context, String title) {
        super(context, title);
    }
}
