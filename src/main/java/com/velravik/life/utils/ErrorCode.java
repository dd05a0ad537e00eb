/*
 * Maps numeric platform and device error codes to text read from asset files. The Chinese files
 * are used when the app locale's language is zh, and the English files otherwise. Both maps load
 * together on the first lookup into either, or on an explicit loadErrorCode call, and stay cached
 * in static fields. Unknown codes yield "ErrorCode:" followed by the number.
 */
package com.velravik.life.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ErrorCode {

	private static Map<Integer,String> platform;

	private static Map<Integer,String> device;

	public static String getPlatformErrorString(int errorCode){
		String result = null;
		if(platform == null){
			loadErrorCode();
		}
		result = platform.get(errorCode);
		if(result == null){
			result = "ErrorCode:"+errorCode;
		}
		return result;
	}

	public static String getDeviceErrorString(int errorCode){
		String result = null;
		if(device == null){
			loadErrorCode();
		}
		result = device.get(errorCode);
		if(result == null){
			result = "ErrorCode:"+errorCode;
		}
		return result;
	}

	/**
	 * Calling this again replaces both maps with a fresh read for the current locale.
	 */
	public static void loadErrorCode(){
		Context context = Velravik.getContext();
		Locale l = context.getResources().getConfiguration().locale;
		if(l.getLanguage().equals("zh")){
			platform = loadErrorCodeFile(context,"error_code/error_code_apiv3_cn.md");
			device = loadErrorCodeFile(context,"error_code/error_code_device_cn.md");
		}else{
			platform = loadErrorCodeFile(context,"error_code/error_code_apiv3_en.md");
			device = loadErrorCodeFile(context,"error_code/error_code_device_en.md");
		}
	}

	/**
	 * Reads the asset line by line and keeps only lines that contain a pipe, split into at most
	 * three parts, with an all-digit first part. The description is the last part, so "101 |
	 * Timeout" maps 101 to "Timeout" and "102 | x | Busy" maps 102 to "Busy". Later duplicates
	 * overwrite earlier ones, and an I/O error returns what was read so far.
	 */
	private static Map<Integer,String> loadErrorCodeFile(Context context,String path){
		int errorCode;
		String des;
		Map<Integer,String> result = new HashMap<Integer, String>();
		try {
			AssetManager assetManager = context.getAssets();
			BufferedReader bReader = new BufferedReader( new InputStreamReader(assetManager.open(path)));
			String line = "";
			while((line = bReader.readLine()) != null){
				if(!line.contains("|")){
					continue;
				}
				String[] erroCodeInfo = line.split("\\|");
				if(erroCodeInfo == null || erroCodeInfo.length < 1 || erroCodeInfo.length >3){
					continue;
				}
				if(!(TextUtils.isDigitsOnly(erroCodeInfo[0].trim()))){
					continue;
				}
				// Digit strings that still fail parseInt, such as values beyond int range, are
				// skipped here.
				try {
					errorCode = Integer.parseInt(erroCodeInfo[0].trim());
				}catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				des = "";
				// A line with a code but no later part, such as "103|" after split drops trailing
				// empties, maps to an empty description.
				if(erroCodeInfo.length > 1){
					des = erroCodeInfo[erroCodeInfo.length-1].trim();
				}
				result.put(errorCode,des);
			}
			bReader.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
}
