/*
 * Shows the activity_add_aux layout; all shared setup comes from BaseActivity.onCreate.
 */
package com.velravik.life.activity;

import android.os.Bundle;

import com.velravik.life.R;

public class AddAuxiliaryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_aux);
    }

}
