/*
 * Converts between the music stream's native volume steps and a 0 to 100 scale, using a maximum
 * read once when the class loads.
 */
package com.velravik.life.utils;

import android.content.Context;
import android.media.AudioManager;

import com.velravik.life.VelravikLife;

/**
 * 控制音量的工具类
 */
public class VolumeControl {
	/**
	 * Device maximum, read from the application context in the static block.
	 */
	public static int systemMaxVolume;
	public static int MAX_VOLUME = 100;// 最大音量值设为100，方便实际处理
	
	static {
		AudioManager am = (AudioManager) VelravikLife.getInstance().getSystemService(Context.AUDIO_SERVICE);
		systemMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/* get system volume */
	public static int getVolume(Context context) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int systemVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC); // system
		
		// Example: step 7 of 15 gives 7/15*100 = 46.67, rounded to 47.
		int volume = Math.round((float) systemVolume / systemMaxVolume * MAX_VOLUME);
		return volume;
	}
	
	/* set system volume */
	public static void setVolume(Context context, int volume) {
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Reverse mapping: 47 gives 47/100*15 = 7.05, rounded to step 7, with no sound or
		// vibration.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(((float) volume / MAX_VOLUME * systemMaxVolume)), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}
}
