package kr.co.daldetor.commander2;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records 16-bit mono PCM from the microphone into a file in getFilesDir(), and wraps such a file
 * in a WAV header.
 */
public class SoundRecorder {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_IN = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    public interface OnVoicePlaybackStateChangedListener {
        void onPlaybackStopped();
    }

    private final File outputFile;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean recording;

    /** The listener is for playback; nothing plays through this class, so it is not kept. */
    public SoundRecorder(Context context, String outputFileName, OnVoicePlaybackStateChangedListener listener) {
        outputFile = new File(context.getFilesDir(), outputFileName);
    }

    /** Starts writing the microphone to the output file on a thread of its own, replacing its content. */
    public void startRecording() {
        if (recording) {
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_IN, ENCODING), 2048);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_IN, ENCODING, bufferSize);
        audioRecord.startRecording();
        recording = true;
        final AudioRecord record = audioRecord;
        recordThread = new Thread(() -> {
            byte[] buffer = new byte[bufferSize];
            try (OutputStream out = new FileOutputStream(outputFile)) {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            } catch (IOException e) {
                LogUtil.err(SoundRecorder.this, "startRecording()", e);
            }
        });
        recordThread.start();
    }

    /** Stops the microphone and returns once the output file is complete. */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            recordThread.join();
        } catch (InterruptedException ignored) {
        }
        recordThread = null;
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }

    public void cleanup() {
        stopRecording();
    }

    /** Writes pcmFile to waveFile behind a 44-byte WAV header for the recording format. */
    public void copyWaveFile(File pcmFile, File waveFile) {
        long dataLength = pcmFile.length();
        int channels = 1;
        int bitsPerSample = 16;
        long byteRate = (long) SAMPLE_RATE * channels * bitsPerSample / 8;
        try (InputStream in = new FileInputStream(pcmFile); OutputStream out = new FileOutputStream(waveFile)) {
            byte[] header = new byte[44];
            putAscii(header, 0, "RIFF");
            putInt(header, 4, dataLength + 36);
            putAscii(header, 8, "WAVE");
            putAscii(header, 12, "fmt ");
            putInt(header, 16, 16);
            header[20] = 1; // PCM
            header[22] = (byte) channels;
            putInt(header, 24, SAMPLE_RATE);
            putInt(header, 28, byteRate);
            header[32] = (byte) (channels * bitsPerSample / 8);
            header[34] = (byte) bitsPerSample;
            putAscii(header, 36, "data");
            putInt(header, 40, dataLength);
            out.write(header);
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            LogUtil.err(this, "copyWaveFile()", e);
        }
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    /** Little-endian, four bytes. */
    private static void putInt(byte[] b, int offset, long value) {
        for (int i = 0; i < 4; i++) {
            b[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
