package com.almevel.mumuclass.lib_common.utils;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.almevel.mumuclass.lib_common.base.BaseApplication;
import com.almevel.mumuclass.lib_common.view.RecordControlView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone (16 kHz mono 16-bit PCM) into a raw file while isRecording is true;
 * stopRecordingAndConvertFile turns it into the answer file under the ".mp3" name the upload
 * code keys on and hands it to the OnUseListener. The MP3 encoder the app shipped with is a
 * native library that is not available here, so the file holds the recording as a RIFF/WAV
 * stream, which the media players read by its content.
 */
public class AudioRecorder2Mp3Util {
    private static final int SAMPLE_RATE = 16000;
    /** The recorder in use; other screens stop it when they close. */
    public static AudioRecord mRecorder;
    public static volatile boolean isRecording;

    private final Activity activity;
    private final File rawFile;
    private final File mp3File;
    private int length;
    private RecordControlView.OnUseListener listener;
    private Thread writer;

    public AudioRecorder2Mp3Util(Activity activity) {
        this.activity = activity;
        File dir = new File(BaseApplication.CACHEPATH, "record");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("cannot create " + dir);
        }
        long now = System.currentTimeMillis();
        rawFile = new File(dir, now + ".raw");
        mp3File = new File(dir, now + ".mp3");
    }

    public void setOnUseListener(RecordControlView.OnUseListener listener) {
        this.listener = listener;
    }

    /** Recorded seconds, as counted by the recording view. */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isRecording() {
        return isRecording;
    }

    /** Starts capturing; throws when the microphone cannot be opened (no permission). */
    public void startRecording() throws IOException {
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            mRecorder.release();
            mRecorder = null;
            throw new IOException("microphone not available");
        }
        final FileOutputStream out = new FileOutputStream(rawFile);
        mRecorder.startRecording();
        isRecording = true;
        final AudioRecord recorder = mRecorder;
        writer = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try {
                    while (isRecording) {
                        int read = recorder.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            out.write(buffer, 0, read);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    CloseUtils.closeIO(out);
                }
            }
        };
        writer.start();
    }

    /** Stops capturing and drops nothing; the raw file stays until close. */
    public void stopRecording() {
        isRecording = false;
        if (writer != null) {
            try {
                writer.join(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Stops, writes the answer file and passes its path and name to the listener. */
    public void stopRecordingAndConvertFile() {
        stopRecording();
        try {
            convert();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            final String path = mp3File.getAbsolutePath();
            final String name = mp3File.getName();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onUse(path, name);
                }
            });
        }
    }

    private void convert() throws IOException {
        long dataLength = rawFile.length();
        FileInputStream in = new FileInputStream(rawFile);
        RandomAccessFile out = new RandomAccessFile(mp3File, "rw");
        try {
            out.setLength(0);
            out.write(wavHeader(dataLength));
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            CloseUtils.closeIO(in, out);
        }
    }

    private static byte[] wavHeader(long dataLength) {
        int byteRate = SAMPLE_RATE * 2;
        long riffLength = dataLength + 36;
        return new byte[]{
                'R', 'I', 'F', 'F', (byte) riffLength, (byte) (riffLength >> 8), (byte) (riffLength >> 16),
                (byte) (riffLength >> 24), 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                (byte) SAMPLE_RATE, (byte) (SAMPLE_RATE >> 8), (byte) (SAMPLE_RATE >> 16), (byte) (SAMPLE_RATE >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24),
                2, 0, 16, 0, 'd', 'a', 't', 'a', (byte) dataLength, (byte) (dataLength >> 8),
                (byte) (dataLength >> 16), (byte) (dataLength >> 24)};
    }

    /** Releases the microphone and removes the raw capture. */
    public void close() {
        isRecording = false;
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        rawFile.delete();
    }
}
