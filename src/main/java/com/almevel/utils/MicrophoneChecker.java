/*
 * Probes whether the microphone is usable by opening a recorder with the static settings, trying
 * to start it, and reporting whether it reached the recording state.
 */
package com.almevel.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 检查麦克风是否能使用
 */

public class MicrophoneChecker {

	/**
	 * Shared, public capture settings that every probe reads, so changing one affects all later
	 * calls.
	 */
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	public static int sampleRate = 44100;
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	public static int bufferSize = 0;

	public static boolean canRecordAudio(Context context) {
		//重置缓冲区大小后重新计算
		bufferSize = 0;
		// Recomputed on each call from the current sample rate, channel and encoding.
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		// A start failure is only logged, and the state check below decides the result.
		try {
			audioRecord.startRecording();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The recorder is released on both branches, so the microphone is not held after the
		// probe.
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			// AudioRecord could not start recording, is it in use?
			audioRecord.release();
			return false;
		} else {
			// AudioRecord OK, so release audio recorder
			audioRecord.stop();
			audioRecord.release();
			return true;
		}
	}
}
