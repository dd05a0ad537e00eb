/*
 * Shows a screen titled after the scene passed as the "dev_scene" extra, and it reacts only to the
 * title back button, which closes it.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velravik.life.R;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.platform.entity.Scene;

public class SmartSceneTimeSettingActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener{

    private TitleBar mTitleBar;
    private Scene mScene;
    public static void startActivity(Activity activity, Scene scene) {
        Intent intent = new Intent(activity, SmartSceneTimeSettingActivity.class);
        intent.putExtra("dev_scene", scene);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_sene_time_setting);
        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.showBackButton();
        mTitleBar.setLeftImageResource(R.drawable.ic_back_black);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);
    }
    
    private void initData() {
        // Read with the same "dev_scene" key that startActivity and SmartSceneDetailActivity
        // write.
        mScene = (Scene) getIntent().getSerializableExtra("dev_scene");
        mTitleBar.setTitle(com.velravik.life.entity.Scene.getDefaultSceneName(mScene));
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        // Clicks on any other title view are ignored.
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON))
            finish();
    }
}
