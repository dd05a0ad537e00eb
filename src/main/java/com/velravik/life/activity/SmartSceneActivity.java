/*
 * Lists the user's smart scenes in a pull-to-refresh list and lets one scene be switched on at a
 * time. onCreate builds the views and wires the listeners. It then creates the adapter over an
 * empty list and asks the list to refresh; onRefresh, registered as the list's refresh listener,
 * loads the scenes from mSession. Switching a closed scene makes it the only open one locally,
 * redraws the list and asks the platform to switch; success posts a snapshot of the list on the
 * event bus, and failure reloads the list. Tapping a row opens SmartSceneDetailActivity for that
 * scene, and the title's right image opens the add-scene dialog.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.velravik.life.R;
import com.velravik.life.adapter.SmartSceneAdapter;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.utils.eventbus.EventBus;
import com.velravik.life.utils.eventbus.station.GetSceneListPlatResultStation;
import com.velravik.life.view.PullToRefreshListView;
import com.velravik.life.view.TitleBar;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Scene;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetSceneListResult;

import java.util.ArrayList;
import java.util.List;

public class SmartSceneActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener, AdapterView.OnItemClickListener, PullToRefreshListView.OnRefreshListener, SmartSceneAdapter.OnSwitchSceneChangedListener{
    private PullToRefreshListView mLvSmartScene;
    private TitleBar mTitleBar;

    /**
     * Scenes shown by mAdapter. Each successful load replaces the reference, and row taps, switch
     * handling and event snapshots all read whichever list it currently holds.
     */
    private List<Scene> mSceneList;
    private SmartSceneAdapter mAdapter;

    /**
     * Built on first use by showAddSceneDialog and reused afterwards, so text typed earlier is
     * still in its field the next time it opens.
     */
    private AlertDialog mAddSceneDialog;

    /**
     * Opens this screen from the given activity with no extras.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, SmartSceneActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_sene);

        initView();
        initListener();
        initData();
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.title);
        mTitleBar.showBackButton();
        mTitleBar.setTitle(R.string.smart_scene);
        mTitleBar.setLeftImageResource(R.drawable.back_black);
        mTitleBar.setRightImageResource(R.drawable.add);
        
        mLvSmartScene = (PullToRefreshListView) findViewById(R.id.lv_smart_sene);
        // Only pull-down refresh is enabled; requestGetSmartScene takes no paging arguments, so
        // there is nothing more to load.
        mLvSmartScene.setCanLoadMore(false);
        mLvSmartScene.setCanRefresh(true);
    }

    private void initListener() {
        mTitleBar.setOnTitleViewClickListener(this);

        mLvSmartScene.setOnItemClickListener(this);
        mLvSmartScene.setOnRefreshListener(this);
    }

    private void initData() {
        mSceneList = new ArrayList<>();
        mAdapter = new SmartSceneAdapter(this, mSceneList);
        mLvSmartScene.setAdapter(mAdapter);
        mAdapter.setOnSwitchSceneChangedListener(this);

        // Starts the first load through the list's refresh. The adapter and listener must already
        // be set, because the load's success path hands the result to the adapter.
        mLvSmartScene.pull2RefreshManually();
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON))
            finish();
        else if(view.equals(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW)){
            showAddSceneDialog();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("xxx", "position : " + position);
        // The row position runs one ahead of the list index, so position 1 opens
        // mSceneList.get(0); the subtraction treats the first row as not being a scene.
        SmartSceneDetailActivity.startActivity(this, mSceneList.get(position - 1));
    }

    @Override
    public void onChange(Scene scene, boolean isCheck) {
        if(scene.isOpen()){
            updateScenes(mSceneList);
        }else{
            resetSceneList(scene, mSceneList);
            updateScenes(mSceneList);
            requestSwitchSmartScene(scene);
        }
    }

    /**
     * Marks scene open and every entry not equal to it closed, so when scene is a member of scenes
     * it ends up as the only open one.
     */
    private void resetSceneList(Scene scene, List<Scene> scenes) {
        scene.setOpen(true);
        for(Scene s : scenes){
            if(!scene.equals(s)){
                s.setOpen(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        requestGetSmartScene();
    }

    private void requestGetSmartScene() {
        // Each outcome first ends the refresh indicator, so it stops however the request ends.
        mSession.getSceneList(0, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                mLvSmartScene.onRefreshComplete();
                // Replaces the field rather than refilling the old list; updateScenes then hands
                // the new list to the adapter.
                mSceneList = ((GetSceneListResult)result).getSceneList();
                updateScenes(mSceneList);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                mLvSmartScene.onRefreshComplete();
                HttpExceptionHandler.handler(mContext, exception);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                mLvSmartScene.onRefreshComplete();
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
            }
        });
    }
    
    private void requestSwitchSmartScene(Scene scene) {
        showProgDialog(getString(R.string.wait));
        mSession.switchScene(1, scene, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                dismissProgDialog();
                ToastUtil.showToast(R.string.setting_success);
                // The broadcast list already carries the open flags that resetSceneList set before
                // the request was sent.
                updateScenesEventBus(result);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                // The list was changed locally before the request, so a failure reloads it from
                // the platform to show the real state again.
                dismissProgDialog();
                HttpExceptionHandler.handler(mContext, exception);
                //if switch scene failed,then update it.
                mLvSmartScene.pull2RefreshManually();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                dismissProgDialog();
                ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                //if switch scene failed,then update it.
                mLvSmartScene.pull2RefreshManually();
            }
        });
    }

    private void updateScenesEventBus(PlatformResult result) {
        // A separate list holding the same Scene objects, so a later reassignment of mSceneList
        // does not change what subscribers received.
        List<Scene> scenes = new ArrayList<>();
        scenes.addAll(mSceneList);
        GetSceneListPlatResultStation station = new GetSceneListPlatResultStation(
                result.getRequestCommand().name(), result.getErrorCode(), scenes);
        // The station pairs the request command name and error code from result with the snapshot.
        EventBus.getDefault().postSticky(station);
    }

    /**
     * The parameter shadows the field, and callers pass mSceneList. The method creates the adapter
     * if there is none; otherwise it hands the adapter the list and redraws.
     */
    protected void updateScenes(List<Scene> mSceneList) {
        if(mAdapter == null){
            mAdapter = new SmartSceneAdapter(this, mSceneList);
            mLvSmartScene.setAdapter(mAdapter);
        }else{
            mAdapter.updateData(mSceneList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void showAddSceneDialog() {
        // The dialog view is inflated only once; later calls show the same dialog instance.
        if(mAddSceneDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View view = View.inflate(this, R.layout.dialog_edit_scene, null);
            final EditText etSceneName = (EditText) view.findViewById(R.id.et_add_scene_name);
            etSceneName.setText(null);
            Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
            Button btnOk = (Button) view.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sceneName = etSceneName.getText().toString().trim();

                    // OK closes the dialog and shows the R.string.function_development toast.
                    mAddSceneDialog.dismiss();
                    ToastUtil.showToast(R.string.function_development);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddSceneDialog.dismiss();
                }
            });
            builder.setView(view);
            mAddSceneDialog = builder.create();
            mAddSceneDialog.show();
        }else{
            mAddSceneDialog.show();
        }
    }
}
