/*
 * Turns an HTTP failure from the video SDK into user feedback. handler reads the exception's
 * category, casts it to the matching net, server or client subclass, and logs the specific cause
 * with its reason. It then shows a toast, or for a disabled or failed network connection it opens
 * PromptDialog, whose OK button leads to the system wireless settings. No state is kept between
 * calls, so each failure is handled on its own.
 */
package com.velravik.life.handler;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.velravik.life.R;
import com.velravik.life.utils.LogUtil;
import com.velravik.life.utils.ToastUtil;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpClientException.ClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpException.ExceptionType;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpNetException.NetException;
import com.velravik.video.sdk.http.exception.HttpServerException;
import com.velravik.video.sdk.http.exception.HttpServerException.ServerException;

public class HttpExceptionHandler {
    
    public static final String TAG = HttpExceptionHandler.class.getSimpleName();
    
    /**
     * Requires a non-null exception, since its type is read first; each cast below relies on
     * getType matching the concrete subclass, and a category other than these three gets no
     * feedback.
     */
    public static void handler(Activity context , HttpException exception) {
        ExceptionType type = exception.getType();
        if(type == ExceptionType.net) {
            HttpNetException httpNetException = (HttpNetException) exception;
            NetException netException = httpNetException.getExceptionType();
            if(netException == NetException.NetworkDisabled) {
                LogUtil.d(TAG  ,"网络连接被禁用:" +netException.reason);
                // The dialog needs a live Activity's fragment manager; when the activity is null
                // or finishing, the failure is only logged.
                if(context != null && !context.isFinishing()) {
                    PromptDialog dialog = new PromptDialog(context);
                    dialog.show(context.getFragmentManager(), PromptDialog.class.getName());
                }
            } else if(netException == NetException.NetworkError) {   
                LogUtil.d(TAG  ,"网络连接错误:" +netException.reason);
                if(context != null && !context.isFinishing()) {
                    PromptDialog dialog = new PromptDialog(context);
                    dialog.show(context.getFragmentManager(), PromptDialog.class.getName());
                }
            } else if(netException == NetException.UnReachable) {
                LogUtil.d(TAG  ,"网络不可达:" +netException.reason);
                // An unreachable host gets a toast instead of the settings dialog; any other net
                // subtype falls through with no log and no feedback.
                ToastUtil.showToast(R.string.error_http_network);
            }
        } 
        else if(type == ExceptionType.server) {
            HttpServerException httpServerException = (HttpServerException) exception;
            ServerException serverException = httpServerException.getExceptionType();
            if(serverException == ServerException.ServerInner) {
                LogUtil.d(TAG ,"服务器内部错误:" +serverException.reason);
            } else if (serverException == ServerException.ServerReject) {
                LogUtil.d(TAG ,"服务器拒绝或无法提供服务:" +serverException.reason);
            } else if(serverException == ServerException.RedirectTooMany){
                LogUtil.d(TAG ,"重定向次数过多:" +serverException.reason);
            }
            // Outside the subtype chain, so every server failure shows the same toast whether or
            // not its subtype was logged above.
            ToastUtil.showToast(R.string.error_http_server);
        } 
        else if(type == ExceptionType.client) {
            HttpClientException httpClientException = (HttpClientException) exception;
            ClientException clientException = httpClientException.getExceptionType();
            if(clientException == ClientException.UrlIsNull) {
                LogUtil.d(TAG ,"Url访问地址为空出错:" +clientException.reason);
            } else if(clientException == ClientException.OtherException) {
                LogUtil.d(TAG ,"客户端程序内部出错:" +clientException.reason);
            }
            // Likewise shown for every client failure, including subtypes with no log line.
            ToastUtil.showToast(R.string.error_http_client);
        }
        
    }
    
    @SuppressLint("ValidFragment")
    public static class PromptDialog extends DialogFragment {
        
        /**
         * Set only by the one-argument constructor; after the framework recreates the fragment
         * through the empty constructor it is null.
         */
        private Activity context;
        
        public PromptDialog() {
        }

        public PromptDialog(Activity context){
            this.context = context;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
           // Uses the stored Activity when present, otherwise the attached one, so a recreated
           // fragment still has a Context.
           AlertDialog.Builder builder = new AlertDialog.Builder(context != null ? context : getActivity());
           builder.setTitle(android.R.string.dialog_alert_title);
           builder.setMessage(R.string.error_http_network_unable);
           builder.setPositiveButton(android.R.string.ok, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens wireless settings, then closes the prompt; dismissAllowingStateLoss avoids
                // the exception a plain dismiss throws once the activity's state has been saved.
                startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                dismissAllowingStateLoss();
            }
        });
           // A null listener is enough here, because the dialog closes itself when Cancel is
           // pressed.
           builder.setNegativeButton(android.R.string.cancel, null);
           builder.setInverseBackgroundForced(false);
           return builder.create();
        }
    }
    
    
}
