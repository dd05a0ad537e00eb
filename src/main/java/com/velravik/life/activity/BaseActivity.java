/*
 * Base class for the app's activities that sets up and tears down shared per-screen services.
 * onCreate registers the activity with VelravikLife, takes the SDK session and builds two image
 * fetchers, each with its own named cache. onResume and onPause toggle the fetchers, report page
 * start and end to umeng in pairs, and start or stop a HomeWatcher that is created anew on each
 * resume. A home press posts the core notification, and the next onResume cancels it. onDestroy
 * closes both caches, unregisters the activity and dismisses any progress dialog left open.
 */
package com.velravik.life.activity;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.life.domain.HomeWatcher;
import com.velravik.life.entity.SmartHomeDevice;
import com.velravik.life.notification.NotificationController;
import com.velravik.life.utils.DensityConverter;
import com.velravik.life.utils.ImageFetcher;
import com.velravik.life.utils.bitmap.ImageCache;
import com.velravik.life.utils.bitmap.ImageHttpFetcher;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Session;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 所有Activity 的基类
 *
 */
public class BaseActivity extends FragmentActivity implements HomeWatcher.OnHomePressedListener {

    /**
     * Simple name of the runtime subclass, so each screen logs under its own tag.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Set to this in onCreate and null before it runs.
     */
    protected Activity mContext;

    protected VelravikLife mVelravikLife;

    protected ImageFetcher mPhotoFetcher;

    public ImageHttpFetcher mHttpPhotoFetcher;

    /**
     * Created on the first showProgDialog call and reused after that.
     */
    protected ProgressDialog mDialog;

    public Session mSession;

    /**
     * Replaced on every onResume and stopped in onPause.
     */
    private HomeWatcher mHomeWatcher;

    // 处理 startActivityForResult
    public final int REQUESTCODE = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mVelravikLife = VelravikLife.getInstance();
        // Registered with VelravikLife here and removed in onDestroy; the two calls must stay
        // paired.
        mVelravikLife.addActivity(this);
        mSession = Velravik.getSession();
        // Thumbnails are sized to 100 x 75 dp, converted to pixels for the current screen density.
        mPhotoFetcher = new ImageFetcher(this.getApplicationContext(), //
                DensityConverter.dp2px(this, 100), //
                DensityConverter.dp2px(this, 75));
        mHttpPhotoFetcher = new ImageHttpFetcher(this.getApplicationContext(), DensityConverter.dp2px(this, 100), DensityConverter
                .dp2px(this, 75));

        mPhotoFetcher.setLoadingImage(R.drawable.ic_launcher);
        // The cache names "photo_thumbs" and "http" keep the two fetchers' caches apart.
        mPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "photo_thumbs"));

        mHttpPhotoFetcher.addImageCache(getSupportFragmentManager(), new ImageCache.ImageCacheParams(this, "http"));
        mHttpPhotoFetcher.setLoadingImage(R.drawable.ic_launcher);
        ValueAnimator anim = new ValueAnimator();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // to umeng
        MobclickAgent.onPageStart(this.getClass().getName());

        MobclickAgent.onResume(this);
        // Undoes the exit-early flag that onPause sets, so loading works again after a resume.
        mPhotoFetcher.setExitTasksEarly(false);
        mHttpPhotoFetcher.setExitTasksEarly(false);
        // Removes the notification that onHomePressed may have posted when the user left the app.
        NotificationController.newInstance(this).cancelCoreNotification();

        // self
        mHomeWatcher = new HomeWatcher(this);
        mHomeWatcher.setOnHomePressedListener(this);
        mHomeWatcher.startWatch();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears any paused state first, then asks running tasks to stop early and flushes the
        // cache before the screen goes to the background.
        mPhotoFetcher.setPauseWork(false);
        mPhotoFetcher.setExitTasksEarly(true);
        mPhotoFetcher.flushCache();

        mHttpPhotoFetcher.setPauseWork(false);
        mHttpPhotoFetcher.setExitTasksEarly(true);
        mHttpPhotoFetcher.flushCache();

        // to umeng
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);

        // self
        mHomeWatcher.setOnHomePressedListener(null);
        mHomeWatcher.stopWatch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPhotoFetcher.closeCache();
        mHttpPhotoFetcher.closeCache();
        // Pairs with addActivity in onCreate.
        mVelravikLife.removeActivity(this);
        // Dismisses a dialog that is still showing, so it is not left tied to a destroyed window.
        dismissProgDialog();
    }

    public ImageFetcher getImageFetcher() {
        return mPhotoFetcher;
    }

    public ImageHttpFetcher getImageHttpFetcher() {
        return mHttpPhotoFetcher;
    }

    /**
     * Repeated calls reuse one dialog and only update its message and cancelable flag; show() runs
     * only when the dialog is hidden.
     */
    public void showProgDialog(CharSequence msg, boolean cancelable) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setCancelable(cancelable);
        mDialog.setMessage(msg);
        if (!mDialog.isShowing()) mDialog.show();
    }

    public void showProgDialog(CharSequence msg) {
        showProgDialog(msg, false);
    }

    public void dismissProgDialog() {
        if (mDialog != null && mDialog.isShowing()) mDialog.dismiss();
    }

    /**
     * When a screen started with REQUESTCODE returns RESULT_OK, this one also sets RESULT_OK and
     * finishes, so a chain of such screens closes one after another. Other request codes and
     * results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUESTCODE:
                    this.setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }

    /**
     * Puts online devices before all others and leaves a null or empty list unchanged.
     * Collections.sort is stable, so each group keeps its order: [A offline, B online, C online]
     * becomes [B, C, A].
     */
    public void sortDevices(List<SmartHomeDevice> shDevs) {
        if (null != shDevs && shDevs.size() > 0) {

            // online devices first
            Collections.sort(shDevs, new Comparator<SmartHomeDevice>() {

                @Override
                public int compare(SmartHomeDevice device1, SmartHomeDevice device2) {
                    OnlineType online1 = device1.getOnlineType();
                    OnlineType online2 = device2.getOnlineType();
                    boolean isOnline1 = online1 == OnlineType.ONLINE;
                    // Any type other than ONLINE, including null, counts as offline; two devices
                    // on the same side compare as equal.
                    if (isOnline1 == (online2 == OnlineType.ONLINE)) {
                        return 0;
                    }
                    if (isOnline1) {
                        return -1;
                    }
                    return 1;
                }
            });
        }
    }

    @Override
    public void onHomePressed() {
        NotificationController.newInstance(this).showCoreNotification();
    }

    @Override
    public void onHomeLongPressed() {

    }
}
