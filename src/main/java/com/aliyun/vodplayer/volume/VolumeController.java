/*
 * Maps a volume fraction between 0 and 1 to the music stream's integer volume and back, using the
 * stream maximum read once at construction.
 */
package com.aliyun.vodplayer.volume;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {
	private int maxVolume = 0;
	private Context context = null;
	private AudioManager audioManager;
	public VolumeController(Context context) {
		this.context = context;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}
	public void setVolume(float curVolume) {
		// The product is truncated: with a maximum of 15, 0.5 gives 7.5 and sets 7.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(curVolume*maxVolume), 0);
	}
	public float getVolume() {
		// Reads back as a fraction: 7 of 15 gives about 0.467.
		return audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC)* 1.0f /maxVolume;
	}
	

}
