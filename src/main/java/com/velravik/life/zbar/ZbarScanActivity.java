/*
 * Scans QR and bar codes from the camera preview with ZBar and passes the first decoded text to
 * DevSortActivity. onResume opens the camera through CameraManager, adds a CameraPreview wired to
 * previewCb and autoFocusCB, and starts the scan-line animation; onPause closes the camera. Before
 * decoding, initCrop crops each preview frame to the on-screen scan window, and isChecked lets at
 * most one result launch per resume. The previewing flag is shared by the preview and autofocus
 * paths, and the title bar offers manual ID entry and LAN search instead.
 */
package com.velravik.life.zbar;

import android.content.Context;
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
import com.velravik.life.activity.BaseActivity;
import com.velravik.life.activity.DevSortActivity;
import com.velravik.life.activity.LanDevActivity;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.life.view.TitleBar;

import java.lang.reflect.Field;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class ZbarScanActivity
	extends BaseActivity
	implements CompoundButton.OnCheckedChangeListener, TitleBar.OnTitleViewClickListener
{
	static 
	{
		// Loaded when the class is first initialized, before onCreate builds the ImageScanner.
		System.loadLibrary("iconv");
	}

	private FrameLayout preview;
	private ImageView scanLine;
	private RelativeLayout scanContainer;
	private RelativeLayout scanCropView;
	private CheckBox lightOnOff;
	private TitleBar titleBar;
	
	private Camera mCamera;
	private CameraPreview mPreview;
	private ImageScanner scanner;
	private Rect mCropRect;
	private CameraManager mCameraManager;
	/**
	 * Gates the autofocus loop, because doAutoFocus requests focus only while this is true.
	 */
	private boolean previewing = true;
	private Handler autoFocusHandler;
	private String symData;
	
	/**
	 * Set once a result has launched DevSortActivity; onResume clears it so scanning can launch
	 * again after returning.
	 */
	private boolean isChecked = false;
	
	public static void startActivity(Context fromContext)
	{
		fromContext.startActivity(new Intent(fromContext, ZbarScanActivity.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zbar_scan);
		
		autoFocusHandler = new Handler();
		
		//初始化zbar扫描器
		scanner = new ImageScanner();
		// Symbol type 0 applies the setting to every symbology, and density 3 makes ZBar scan
		// every third pixel row and column.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);
		
		initView();
		
		setViewListener();
	}

	private void setViewListener()
	{
		lightOnOff.setOnCheckedChangeListener(this);
		titleBar.setOnTitleViewClickListener(this);
	}

	private void initView()
	{
		preview = (FrameLayout)findViewById(R.id.cameraPreview);
		scanLine = (ImageView)findViewById(R.id.capture_scan_line);
		scanContainer = (RelativeLayout)findViewById(R.id.capture_container);
		scanCropView = (RelativeLayout)findViewById(R.id.capture_crop_view);
		lightOnOff = (CheckBox)findViewById(R.id.lignt_on_off);
		titleBar = (TitleBar)findViewById(R.id.title);
		titleBar.showBackButton();
		titleBar.setLeftImageResource(R.drawable.ic_back_black);
		titleBar.setTitle(R.string.add_device);
		titleBar.setTitleColor(getResources().getColor(R.color.titlt_txt_color));
		titleBar.setRightImageResource(R.drawable.ic_input_device_id);
		titleBar.setSecondRightImageResource(R.drawable.ic_lan_search_device);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		isChecked = false;
		previewing = true;
		// A fresh CameraManager is made on each resume and paired with closeDriver in onPause.
		mCameraManager = new CameraManager(this);
		try
		{
			mCameraManager.openDriver();
		}
		catch (Exception e)
		{
			ToastUtil.showToast(R.string.open_camera_fail);
			finish();
		}
		mCamera = mCameraManager.getCamera();
		mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
		preview.removeAllViews();
		preview.addView(mPreview);
		
		//开始动画
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.94f);
		// The line slides from the top to 94% of its parent's height in 5 seconds, then back,
		// repeating without end.
		animation.setDuration(5000);
		animation.setRepeatCount(-1);
		animation.setRepeatMode(Animation.REVERSE);
		scanLine.startAnimation(animation);
		
		//设置闪光灯功能是否可用
		if(!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
		{
			lightOnOff.setText(R.string.nonsuport_camera_flash);
			lightOnOff.setEnabled(false);
		}
		else
		{
			// Unchecking fires onCheckedChanged only if the box was checked, which turns the torch
			// off and resets its label after a resume.
			lightOnOff.setChecked(false);
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		mCameraManager.closeDriver();
		previewing = false;
		scanLine.clearAnimation();
	}
	
	/**
	 * Clearing the callback before stopping keeps frames from reaching previewCb, and previewing
	 * set to false ends the autofocus loop.
	 */
	public void stopPreview()
	{
		previewing = false;
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
	}

	public void startPreview()
	{
		previewing = true;
		mCamera.setPreviewCallback(previewCb);
		mCamera.startPreview();
	}
	
	Camera.PreviewCallback previewCb = new Camera.PreviewCallback()
	{
		public void onPreviewFrame(byte[] data, Camera camera)
		{
			Camera.Parameters parameters = camera.getParameters();
			Camera.Size size = parameters.getPreviewSize();
			
			// Y800 reads the buffer as one 8-bit greyscale plane of width by height, which is the
			// leading luminance part of the preview frame.
			Image barcode = new Image(size.width, size.height, "Y800");      //以Y800格式包装预览帧
			
			// The crop is recomputed on every frame from the current view layout.
			initCrop();
			// The rect's vertical values are passed before its horizontal ones, the reverse of its
			// left/top order, matching the axis swap in initCrop.
			barcode.setCrop(mCropRect.top, mCropRect.left,mCropRect.height(), mCropRect.width()); 
			barcode.setData(data);

			int result = scanner.scanImage(barcode);        //进行二维码识别
			
			barcode.destroy();
			System.gc();

			// A nonzero return means at least one symbol was decoded.
			if (result != 0)
			{
				SymbolSet syms = scanner.getResults();

				for (Symbol sym : syms)   //如果识别成功，跳转并传递识别结果
				{
					symData = sym.getData();
					LogUtil.d("ZbarScanActivity", symData);
					// The class lock and isChecked together let only the first non-empty symbol
					// launch DevSortActivity; symbols decoded in later frames are ignored.
					synchronized (ZbarScanActivity.class)
					{
						if(!TextUtils.isEmpty(symData) && !isChecked)
						{
							isChecked = true;
							DevSortActivity.startActivity(mContext, symData, 0);
							break;
						}
					}
				}
			}
		}
	};

	private Runnable doAutoFocus = new Runnable()
	{
		public void run()
		{
			if (previewing)
			{
				mCamera.autoFocus(autoFocusCB);
			}
		}
	};
	
	Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback()
	{
		public void onAutoFocus(boolean success, Camera camera)
		{
			// Each focus completion schedules the next attempt one second later, and doAutoFocus
			// ends the chain once previewing is false.
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};
	
	/**
	 * Maps the scan window from screen pixels into camera-frame pixels, scaling by the ratio of
	 * camera resolution to container size, with resolution x and y swapped for the portrait
	 * layout. Example: resolution 1280x720, container 1080x1920, and a window at 180,480 sized
	 * 720x720 give x=120, y=320, width=480, height=480. The container must be laid out with a
	 * nonzero size, or the division throws.
	 */
	private void initCrop()
	{
		int cameraWidth = mCameraManager.getCameraResolution().y;
		int cameraHeight = mCameraManager.getCameraResolution().x;
        
		int[] location = new int[2];
		scanCropView.getLocationInWindow(location);

		int cropLeft = location[0];
		// Window coordinates include the status bar, so its height is subtracted to measure from
		// the top of the content.
		int cropTop = location[1] - getStatusBarHeight();

		int cropWidth = scanCropView.getWidth();
		int cropHeight = scanCropView.getHeight();

		int containerWidth = scanContainer.getWidth();
		int containerHeight = scanContainer.getHeight();

		int x = cropLeft * cameraWidth / containerWidth;
		int y = cropTop * cameraHeight / containerHeight;

		int width = cropWidth * cameraWidth / containerWidth;
		int height = cropHeight * cameraHeight / containerHeight;

		mCropRect = new Rect(x, y, x + width, y + height);
	}

	/**
	 * Looks up the system status_bar_height dimension by reflection; on any failure it prints the
	 * trace and returns 0.
	 */
	private int getStatusBarHeight()
	{
		try
		{
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if(mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();
			if (isChecked)
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
			else
			{
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			
			try 
			{
				mCamera.setParameters(parameters);
				
				// The label changes only after the camera accepts the new flash mode; a rejected
				// setting shows a toast and leaves the label unchanged.
				if(isChecked)
				{
					lightOnOff.setText(R.string.light_off);
				}
				else
				{
					lightOnOff.setText(R.string.light_on);
				}
			}
			catch (Exception e) 
			{
				ToastUtil.showToast(R.string.open_flash_failed);
			}
		}
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view)
	{
		if(view.equals(TitleBar.TitleBarView.BACK_BUTTON))
		{
			finish();
			overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
		}
		else if(view.equals(TitleBar.TitleBarView.RIGHT_IMAGE_VIEW))
		{
			// Opens device ID entry with no ID given.
			AddDeviceActivity.startAddDeviceActivity(this, null, AddDeviceActivity.TYPE_FROM_UNKNOW);
		}
		else if(view.equals(TitleBar.TitleBarView.RIGHT_SECOND_IMAGE_VIEW))
		{
			startActivity(new Intent(this, LanDevActivity.class));
		}
	}
}
