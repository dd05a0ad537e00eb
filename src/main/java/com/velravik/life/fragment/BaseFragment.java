package com.velravik.life.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments (login, register, settings and message tabs); keeps the activity it
 * is attached to.
 */
public class BaseFragment extends Fragment {
    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
