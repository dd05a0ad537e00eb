/*
 * Shows a dialog with an account's portrait, alias, account name, a tip and a QR code built from
 * the account. Callers must call createQrDialog first, since it inflates the layout and assigns
 * every view and the AlertDialog.Builder. setQrInfo and hideHead then fill the views, and show
 * builds and displays a separate AlertDialog from that builder, which onTouch and
 * setCanceledOnTouchOutside then act on.
 */
package com.velravik.life.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.life.R;

import org.json.JSONException;
import org.json.JSONObject;

public class QrDialog extends Dialog implements View.OnTouchListener{

	private Context mContext;
	private ImageView mHead;
	private AlertDialog.Builder mBuilder;
	private TextView usernameTV;
	private TextView accountTV;
	private ImageView QrPicture;
	private TextView qrTipTv;

	private Dialog mQRDialog;
	private Bitmap QRbitmap;

	public QrDialog(Context context){
		super(context);
		mContext = context;
	}

	public QrDialog hideHead(){
		mHead.setVisibility(View.GONE);
		return this;
	}

	/**
	 * Needs createQrDialog to have run; fills the portrait, texts and tip, then encodes the QR
	 * JSON for this account and type.
	 */
	public QrDialog setQrInfo(String mAlias,String account,int type){
		loadLocalPic(account);
		usernameTV.setText(mAlias);
		accountTV.setText(account);
		qrTipTv.setText(R.string.member_qr_tip);
		creatQR(setQrJson(account,type));
		return this;
	}

	/**
	 * Builds the QR payload: for account abc and type 2 the object holds qr_type 2 and qr_content
	 * "abc,sessionkey,1", where sessionkey is a literal word. If put throws, the object keeps only
	 * the fields added before it.
	 */
	public String setQrJson(String AccName,int type){
		String QrJson = "";
		String SessionKey = "sessionkey";
		String AccNameWithSessionKey = AccName + ",";
		String info = ",1";
		AccNameWithSessionKey += SessionKey;  
		AccNameWithSessionKey += info;
		JSONObject obj = new JSONObject();
		try {
			obj.put("qr_type", type);
			obj.put("qr_content",AccNameWithSessionKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}  
		QrJson = obj.toString();
		return QrJson;
	}

	/**
	 * Leaves the layout's default image in place when no stored portrait bitmap is found for the
	 * account.
	 */
	private void loadLocalPic(String AccName) {
		String headPath = FileUtils.getAccountNamePortrait(AccName);
		Bitmap head = FileUtils.getSnapshot(headPath);
		if(head!=null){
			mHead.setImageBitmap(head);
		}
	}

	public QrDialog createQrDialog(){
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = inflater.inflate(R.layout.dialog_display_qrmar, (ViewGroup)null);

		mHead = (ImageView) mView.findViewById(R.id.qr_head);
		QrPicture = (ImageView) mView.findViewById(R.id.qr_display_mar);
		usernameTV = (TextView) mView.findViewById(R.id.qr_username);
		accountTV = (TextView) mView.findViewById(R.id.qr_account);
		qrTipTv = (TextView) mView.findViewById(R.id.qr_tip);
		mBuilder = new AlertDialog.Builder(mContext);
		mBuilder.setView(mView);
		mBuilder.setTitle("");
		return this;
	}

	/**
	 * Shows the AlertDialog built from mBuilder rather than this Dialog itself; it must run before
	 * onTouch or setCanceledOnTouchOutside, which use the field it assigns.
	 */
	@Override
	public void show(){
		mQRDialog = mBuilder.create();
		mQRDialog.show();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mQRDialog.cancel();
		return false;
	}

	/**
	 * Renders a 256 by 256 bitmap and sets it through post, so the ImageView is updated on the UI
	 * thread.
	 */
	public void creatQR(String AccNameWithSessionKey) {
		QRbitmap = QrCreateUtil.CreateQRImage(AccNameWithSessionKey, 256, 256);
		QrPicture.post(new Runnable() {

			@Override
			public void run() {
				QrPicture.setImageBitmap(QRbitmap);
			}
		});
	}

	@Override
	public void  setCanceledOnTouchOutside(boolean flag){
		mQRDialog.setCanceledOnTouchOutside(flag);
	}
}
