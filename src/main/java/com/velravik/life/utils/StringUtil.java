/*
 * Helpers for device types and owner names: maps a product type to a string resource, masks
 * account names for display, and decodes fields from a hex device ID. The ID helpers chain
 * HexStringToBinary and BinStringToInt to read bit ranges, which isSensor combines to classify an
 * ID.
 */
package com.velravik.life.utils;

import android.text.TextUtils;

import com.velravik.life.VelravikLife;
import com.velravik.life.R;
import com.velravik.video.sdk.device.constant.ProductType;

public class StringUtil {

	private static final String TAG = StringUtil.class.getSimpleName();

	/**
	 * Returns a string resource id for the doorbell or camera type, or -1 for any other type
	 * including null.
	 */
	public static int getRStringByType(String type){
		LogUtil.d(TAG, type);
		if (ProductType.DOORBELL.getType( ).equals( type ))
		{
			return R.string.dev_type_doorbell;
		}
		else if (ProductType.CAMERA.getType( ).equals( type ))
		{
			return R.string.dev_type_video;
		}
		return -1;
	}
	
	/**
	 * 对设备拥有者的帐号名进行处理
	 */
	public static String handleOwnerName(String ownerName) {
		// Empty names, the unknown-owner placeholder and non-email names shorter than 4 characters
		// are returned unchanged.
		String mOwnerAccName = ownerName;
		if (!TextUtils.isEmpty(ownerName) && 
				!ownerName.equals(VelravikLife.getInstance().getString(R.string.dev_info_unknow))) {
			if (PatternMatchUtil.isEmailAddress(ownerName)) {
				int spiltFirstIndex = ownerName.indexOf("@");
				int spiltLastIndex = ownerName.lastIndexOf(".");
				String firstString = ownerName.substring(0, spiltFirstIndex + 1);
				String lastString = ownerName.substring(spiltLastIndex);
				StringBuffer name = new StringBuffer();
				name.append(firstString);
				int size = ownerName.length() - firstString.length() - lastString.length();
				for (int i = 0; i < size; i++) {
					name.append("*");
				}
				name.append(lastString);
				mOwnerAccName  = name.toString();
			} else if (ownerName.length() >= 4) {
				// Other names of at least 4 characters keep their first and last 4 characters;
				// for example, abcdefghij becomes abcd**ghij.
				String first4String = ownerName.substring(0, 4);
				String last4String = ownerName.substring(ownerName.length() - 4);
				StringBuffer name = new StringBuffer();
				name.append(first4String);
				int i = 0;
				while ( i < ownerName.length() - 8) {
					name.append("*");
					i++;
				}
				name.append(last4String);
				mOwnerAccName  = name.toString();
			}
			return mOwnerAccName;
		}
		return mOwnerAccName;
	}
	
	
	/**
     * 十六进制二进制对照表
     */
    private static String hexStr =  "0123456789ABCDEF";
    private static String[] binaryArray =   
        {"0000","0001","0010","0011",
            "0100","0101","0110","0111",
            "1000","1001","1010","1011",
            "1100","1101","1110","1111"};
    
    /**
     * Only uppercase hex digits are accepted, since any other character gives index -1 and an
     * out-of-range array access.
     */
    public static String HexStringToBinary(String hexString){  
        StringBuilder sb = new StringBuilder();
        //hexString的每个16进制字符对应二进制字符的4位
        char[] chs = hexString.toCharArray();
        for(int i=0;i<chs.length;i++){
        	int index = hexStr.indexOf(chs[i]);
        	sb.append(binaryArray[index]);
        }
        return sb.toString();
    }
    
    /**
     * Adds 2 to the power of each '1' bit's distance from the right end, so 101 gives 4 + 1 = 5;
     * any character other than '1' counts as 0.
     */
    public static int BinStringToInt(String binString){
    	char[] chs = binString.toCharArray();
    	int result = 0;
    	for(int i=binString.length()-1; i>=0; i--){
    		int scaleFactor = binString.length() - 1 -i;
    		if(chs[i] == '1'){
    			result += Math.scalb(1f, scaleFactor);
    		}
    	}
    	return result;
    	
    }
    
    public static String getDevTypeStr(String deviceId){
    	// Pads the type code to three digits, so code 5 becomes 005.
    	return String.format("%03d", getDevTypeCode(deviceId));
    }
    
    public static int getDevTypeCode(String deviceID){
    	// Bits 8 to 15 are the second byte, hex characters 3 and 4; for an ID starting 2A05 they
    	// are 00000101, giving 5.
    	return BinStringToInt(HexStringToBinary(deviceID).substring(8, 16));
    }
    
    public static int getProtocolCode(String deviceID){
    	// Reads the top 3 bits of the first hex character; 2 is 0010, so its code is 001, or 1.
    	return BinStringToInt(HexStringToBinary(deviceID).substring(0, 3));
    }
    
    
    public static boolean isSensor(String deviceID){
    	// A sensor ID has exactly 12 characters, protocol code 1 and a type code from 1 to 9; an
    	// ID starting 2A05 followed by 8 more hex characters qualifies.
    	if(TextUtils.isEmpty(deviceID) || deviceID.length()!=12){
    		return false;
    	}
    	int protocolCode = getProtocolCode(deviceID);
    	if(protocolCode == 1){
    		int devTypeCode = getDevTypeCode(deviceID);
    		if(devTypeCode > 0 && devTypeCode < 10){
    			return true;
    		}else{
    			return false;
    		}
    	}else{
    		return false;
    	}
    }
    
    
}
