/*
 * Shows the service agreement as a bundled HTML page in a WebView under a title bar whose back
 * button closes the activity.
 */
package com.velravik.life.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velravik.life.R;
import com.velravik.life.view.TitleBar;

import java.util.Locale;

public class ServiceActivity extends BaseActivity implements TitleBar.OnTitleViewClickListener{

	private TitleBar titleBar;
	private WebView webView;
	private String url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_protocal);
		initView();
	}

	public void initView() {
		titleBar = (TitleBar) findViewById(R.id.title_view);
		webView = (WebView) findViewById(R.id.service_protocal);
		titleBar.showBackButton();
		titleBar.setOnTitleViewClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Chosen on each resume from the current configuration locale: the Chinese language gets
		// the _cn page and any other the _en page, so a language change is picked up when the
		// activity comes back.
		if (getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINA.getLanguage())) {
			url = "file:///android_asset/velravik_protocal_cn.html";
		} else {
			url = "file:///android_asset/velravik_protocal_en.html";
		}
		setWebView(url);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebView(String url) {
		// Enables pinch zoom and built-in zoom controls, a fixed initial scale and a single-column
		// layout before loading.
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webView.setInitialScale(220);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.loadUrl(url);
	}

	@Override
	public void onTitleBarClick(TitleBar.TitleBarView view) {
		switch (view) {
		case BACK_BUTTON:
			finish();
			break;
		default:
			break;
		}
	}
}
