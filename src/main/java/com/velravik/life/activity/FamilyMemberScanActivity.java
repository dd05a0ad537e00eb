/*
 * Reads QR codes from the live camera preview and turns the first decoded code into an add-member
 * or join-family request. Camera frames arrive in previewCb, which crops each frame to the
 * on-screen scan window (initCrop) and hands it to the zbar ImageScanner. The first non-empty
 * result after each onResume goes to judgeCategory. That method parses the code as JSON, checks
 * its type against the category extra, queries the platform Session and opens
 * FamilySearchMemberResultActivity with the answer. onResume opens the camera and starts the
 * preview and scan-line animation, and onPause closes it again; autoFocusCB and doAutoFocus re-arm
 * focus every second while previewing is true.
 */
package com.velravik.life.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velravik.life.R;
import com.velravik.life.handler.HttpExceptionHandler;
import com.velravik.life.utils.ErrorCode;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;
import com.velravik.life.zbar.CameraManager;
import com.velravik.life.zbar.CameraPreview;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.FamilyInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.entity.UserInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetUserInfosResult;
import com.velravik.video.sdk.platform.result.SearchFamilyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import org.json.JSONException;
import org.json.JSONObject;

public class FamilyMemberScanActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener, TitleBar.OnTitleViewClickListener {
    static {
        // Loads the native iconv library once, when the class is initialised, so it is in place
        // before onCreate builds the ImageScanner.
        System.loadLibrary("iconv");
    }

    private CameraManager mCameraManager;
    private CameraPreview mPreview;
    private Camera mCamera;
    private ImageScanner scanner;

    private CheckBox lightOnOff;
    private ImageView scanLine;
    private RelativeLayout scanCropView, scanContainer;
    private FrameLayout preview;
    /**
     * Rebuilt on every frame by initCrop, because layout sizes are only known after the views are
     * measured.
     */
    private Rect mCropRect = null;
    /**
     * Gates the auto-focus loop: doAutoFocus only refocuses while this is true, so clearing it in
     * onPause or stopPreview ends the loop.
     */
    private boolean previewing = true;
    private TitleBar titleBar;

    /**
     * Written by previewCb and read by judgeCategory, which takes no parameters and parses
     * whatever was decoded last.
     */
    private String symData;
    private FamilyInfo mFamilyInfo;

    /**
     * Guard so only the first decoded symbol after each onResume reaches judgeCategory; later
     * frames keep decoding but are ignored until onResume resets it.
     */
    private boolean isChecked = false;
    private String category;
    private List<String> userIdList;
    private List<String> userAccList;
    private UserInfo userInfo;

    private Handler autoFocusHandler;

    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            // "Y800" makes zbar read the buffer as a single 8-bit greyscale plane of size.width by
            // size.height.
            Image barcode = new Image(size.width, size.height, "Y800");
            initCrop();
            // The rectangle is passed with its axes swapped (top as x, height as width), matching
            // initCrop's swap of the camera resolution, because the sensor frame and the portrait
            // layout are rotated relative to each other.
            barcode.setCrop(mCropRect.top, mCropRect.left, mCropRect.height(),
                    mCropRect.width());
            barcode.setData(data);

            // A non-zero result means at least one symbol was decoded within the crop.
            int result = scanner.scanImage(barcode);
            barcode.destroy();
            System.gc();
            if (result != 0) {
                SymbolSet syms = scanner.getResults();
                for (Symbol sym : syms) {
                    symData = sym.getData();
                    LogUtil.d("ZbarScanActivity", symData);

                    // Locks on the class so the check-and-set of isChecked cannot let two symbols
                    // both start judgeCategory.
                    synchronized (FamilyMemberScanActivity.class) {
                        if (!TextUtils.isEmpty(symData)) {
                            if (!isChecked) {
                                judgeCategory();
                                isChecked = true;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * The category value selects the flow: "family" expects a user code, "person" expects a family
     * code.
     */
    public static void startActivity(Activity fromActivity, FamilyInfo familyInfo, String identiy) {
        Intent intent = new Intent();
        intent.putExtra("fam", familyInfo);
        intent.putExtra("category", identiy);
        intent.setClass(fromActivity, FamilyMemberScanActivity.class);
        fromActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_scan);
        autoFocusHandler = new Handler();

        scanner = new ImageScanner();
        // Symbol 0 applies the setting to every symbology; a density of 3 scans every third pixel
        // row and column, trading accuracy for speed.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);

        mFamilyInfo = (FamilyInfo) getIntent().getSerializableExtra("fam");
        category = getIntent().getStringExtra("category");
        initView();
        setViewListener();
    }

    private void setViewListener() {
        lightOnOff.setOnCheckedChangeListener(this);
        titleBar.setOnTitleViewClickListener(this);
    }

    private void initView() {
        preview = (FrameLayout) findViewById(R.id.cameraPreview);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        scanContainer = (RelativeLayout) findViewById(R.id.capture_container);
        scanCropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        lightOnOff = (CheckBox) findViewById(R.id.lignt_on_off);
        titleBar = (TitleBar) findViewById(R.id.title);
        titleBar.showBackButton();
        titleBar.setLeftImageResource(R.drawable.ic_back_black);
        if ("family".equals(category)) {
            titleBar.setTitle(R.string.add_member);
        } else if ("person".equals(category)) {
            titleBar.setTitle(R.string.join_family);
        }
        titleBar.setTitleColor(getResources().getColor(R.color.titlt_txt_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the guard lets a new scan be accepted after returning to this screen.
        isChecked = false;
        previewing = true;
        mCameraManager = new CameraManager(this);
        try {
            mCameraManager.openDriver();
        } catch (Exception e) {
            ToastUtil.showToast(R.string.open_camera_fail);
            finish();
        }
        mCamera = mCameraManager.getCamera();
        // The preview view takes both callbacks, so frames flow to previewCb and focus results to
        // autoFocusCB.
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        preview.removeAllViews();
        preview.addView(mPreview);

        // Slides the scan line from the top of its parent to 94% of the parent's height; with
        // REVERSE and INFINITE it sweeps down and back every 14 seconds.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0.94f);
        animation.setDuration(7000);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        scanLine.startAnimation(animation);

        // Devices without a flash get a disabled toggle, so onCheckedChanged never tries to set a
        // torch mode they cannot use.
        if (!getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) {
            lightOnOff.setText(R.string.nonsuport_camera_flash);
            lightOnOff.setEnabled(false);
        } else {
            lightOnOff.setChecked(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera so other apps can use it; onResume builds a new CameraManager and
        // preview each time.
        mCameraManager.closeDriver();
        previewing = false;
        scanLine.clearAnimation();
    }

    public void stopPreview() {
        previewing = false;
        // Clearing the callback first stops frames reaching previewCb once the preview halts.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
    }

    public void startPreview() {
        previewing = true;
        mCamera.setPreviewCallback(previewCb);
        mCamera.startPreview();
    }

    /**
     * 画面预览区域获取
     */
    private void initCrop() {
        // Width and height are taken crosswise from the camera resolution because the sensor
        // reports landscape sizes while the layout is portrait.
        int cameraWidth = mCameraManager.getCameraResolution().y;
        int cameraHeight = mCameraManager.getCameraResolution().x;

        int[] location = new int[2];
        scanCropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // getLocationInWindow includes the status bar, while the container's coordinates start
        // below it, so its height is subtracted.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = scanCropView.getWidth();
        int cropHeight = scanCropView.getHeight();

        // 获取布局容器的宽高
        int containerWidth = scanContainer.getWidth();
        int containerHeight = scanContainer.getHeight();

        // 计算最终截取的矩形的左上角顶点x坐标
        int x = cropLeft * cameraWidth / containerWidth;
        // 计算最终截取的矩形的左上角顶点y坐标
        int y = cropTop * cameraHeight / containerHeight;

        // 计算最终截取的矩形的宽度
        int width = cropWidth * cameraWidth / containerWidth;
        // 计算最终截取的矩形的高度
        int height = cropHeight * cameraHeight / containerHeight;

        // Worked example: resolution 1280x720 gives cameraWidth 720 and cameraHeight 1280; with a
        // 1080x1920 container and a crop at left 180, top 480, size 720x720, this yields x=120,
        // y=320, width=480, height=480, so the rect is (120,320)-(600,800).
        mCropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * 通过反射来获取statu_bar的高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the internal dimen resource id by reflection; any failure is caught and the
            // method returns 0, so the crop is then simply not shifted.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            if (isChecked) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            try {
                // The label changes only after the camera accepts the parameters, so a failed
                // flash change leaves the text in step with the real flash state.
                mCamera.setParameters(parameters);
                if (isChecked) {
                    lightOnOff.setText(R.string.light_off);
                } else {
                    lightOnOff.setText(R.string.light_on);
                }
            } catch (Exception e) {
                ToastUtil.showToast(R.string.open_flash_failed);
            }
        }
    }

    @Override
    public void onTitleBarClick(TitleBar.TitleBarView view) {
        if (view.equals(TitleBar.TitleBarView.BACK_BUTTON)) {
            finish();
            // The slide-in-from-left and slide-out-to-right pair makes closing look like a step
            // back.
            overridePendingTransition(R.anim.slide_in_from_left,
                    R.anim.slide_out_to_right);
        }
    }

    /**
     * 扫描二维码后判断类型，分别添加
     */
    public void judgeCategory() {
        int type = 0;
        String getSignInfo = "";
        try {
            // Expects JSON such as {"qr_type":2,"qr_content":"57,abc"}; only the text before the
            // first comma of qr_content is kept, here "57". If parsing fails, type stays 0, no
            // branch below matches, and nothing further happens until the next onResume.
            JSONObject jsonObject = new JSONObject(symData);
            type = jsonObject.getInt("qr_type");
            getSignInfo = jsonObject.getString("qr_content").split(",")[0];
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Type 1 carries a user account and is accepted only when adding a member; the user is
        // looked up by account and the first returned UserInfo is shown.
        if (type == 1 && "family".equals(category)) {
            userIdList = new ArrayList<String>();
            userAccList = new ArrayList<String>();
            userAccList.add(getSignInfo);
            Session.getUserInfos(1, userAccList, userIdList,
                    new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult platformResult) {
                            GetUserInfosResult UserInfosResult = (GetUserInfosResult) platformResult;
                            userInfo = UserInfosResult.getUserInfos().get(0);
                            FamilySearchMemberResultActivity.startActivity(mContext, userInfo, mFamilyInfo, category, "");
                            FamilyMemberScanActivity.this.finish();
                        }

                        @Override
                        public void onOtherFailure(PlatformResult platformResult,
                                                   HttpException exception) {
                            HttpExceptionHandler.handler(mContext, exception);
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult platformResult,
                                                         int errorCode) {
                            ToastUtil.showToast(ErrorCode.getPlatformErrorString(errorCode));
                        }
                    });
        } else if (type == 1 && !"family".equals(category)) {
            ToastUtil.showToast(R.string.family_qr_add_error);
            FamilyMemberScanActivity.this.finish();
        } else if (type == 2 && "person".equals(category)) {
            final int familyId;
            try {
                familyId = Integer.parseInt(getSignInfo);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // Placeholder user with empty fields, because the result screen's startActivity reads
            // user fields even in the join-family flow.
            userInfo = new UserInfo("", "", "", "");
            Session.getSession().searchFamily(1, familyId, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    SearchFamilyResult searchFamilyResult = (SearchFamilyResult) result;
                    // An empty list means no family has that id, so the scanner stays open.
                    if (searchFamilyResult.getFamilyInfoList().isEmpty()) {
                        ToastUtil.showToast(R.string.search_error_id);
                        return;
                    }
                    FamilyInfo familyInfo = searchFamilyResult.getFamilyInfoList().get(0);
                    FamilySearchMemberResultActivity.startActivity(mContext, userInfo, familyInfo, category, "" + familyId);
                    FamilyMemberScanActivity.this.finish();
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException exception) {
                    HttpExceptionHandler.handler(mContext, exception);
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int statusCode) {
                    ToastUtil.showToast(ErrorCode.getPlatformErrorString(statusCode));

                }
            });

        } else if (type == 2 && !"person".equals(category)) {
            ToastUtil.showToast(R.string.member_qr_add_error);
            FamilyMemberScanActivity.this.finish();
        }
    }

    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            if (previewing) {
                mCamera.autoFocus(autoFocusCB);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        public void onAutoFocus(boolean success, Camera camera) {
            // Each completed focus schedules the next attempt one second later; doAutoFocus stops
            // the chain once previewing is false.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
}
