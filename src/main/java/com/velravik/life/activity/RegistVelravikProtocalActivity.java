/*
 * Shows a bundled agreement page from the app's assets in a WebView with JavaScript enabled, and
 * closes on the action bar home item or the back key.
 */
package com.velravik.life.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velravik.life.R;

public class RegistVelravikProtocalActivity extends BaseActivity
{
    private WebView velravik_protocal_webview;
    private WebSettings webSet;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_protocol);

        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        velravik_protocal_webview = (WebView) findViewById(R.id.velravik_protocal_webview);
        webSet = velravik_protocal_webview.getSettings();
        webSet.setJavaScriptEnabled(true);

        // Only the language code is compared: a zh_CN or zh_TW locale loads the page without the
        // _en suffix, and any other language, such as en or fr, loads the _en page.
        if (getResources().getConfiguration().locale.getLanguage().equals("zh"))
        {
            velravik_protocal_webview.loadUrl("file:///android_asset/velravik_protocal.html");
        }
        else
        {
            velravik_protocal_webview.loadUrl("file:///android_asset/velravik_protocal_en.html");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            // Returning true marks the home item as handled, so the superclass does not process
            // it.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
            // Returning true consumes the key, so the superclass does not handle back again after
            // finish.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
