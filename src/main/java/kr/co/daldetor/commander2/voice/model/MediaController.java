/*
 * Wraps one shared MediaPlayer for voice playback and one MediaRecorder for microphone capture
 * behind a process-wide singleton. Playback runs prepareToPlay, then play() from the caller's
 * prepared listener; pause and resume pass the position between them, and release frees the
 * player. Completion is reported through OnFinishCallbacks. Recording runs recordStart then
 * stopRecording, each marked by a short sound cue, and isRecording reflects whether a recorder is
 * held.
 */
package kr.co.daldetor.commander2.voice.model;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import java.io.IOException;

import kr.co.daldetor.commander2.R;
import kr.co.daldetor.commander2.common.OnFinishCallbacks;

import util.Logger;
import util.common.Common;

public class MediaController extends Activity{
	/**
	 * The Context from the first getInstance call is kept for the life of the process; later calls
	 * ignore their argument.
	 */
	private static MediaController instance = null;

	private MediaPlayer mediaPlayer;
	private MediaRecorder mediaRecorder;

	private AudioManager mAudioManager;

	private boolean isSpeaker = false;
	WifiManager.WifiLock wifiLock;
	SensorManager sensorManager;
	Sensor proximitySensor;

	Context context;

	public MediaController(Context context){
		this.context = context;
	}

	public static synchronized MediaController getInstance(Context context) {
		if (instance == null)
			instance = new MediaController(context);
		return instance;
	}

	/**
	 * Replaces the held player without releasing the old one; a later release() frees only the new
	 * one.
	 */
	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		Logger.log("#1290 media onPrepare!!");
		this.mediaPlayer = mediaPlayer;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	/**
	 * Any previous player is stopped and released first, so at most one plays at a time. The new
	 * player is prepared asynchronously, and starting it is left to onPreparedListener. An
	 * IOException from setDataSource is only printed.
	 */
	public synchronized void prepareToPlay(final String source, MediaPlayer.OnPreparedListener onPreparedListener, final OnFinishCallbacks callbacks) {
		try {
			if (mediaPlayer != null) {
				release();
			}

			if(mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
			}

			// A partial wake lock keeps the CPU running while the screen is off during playback.
			mediaPlayer.setWakeMode(context, PowerManager.PARTIAL_WAKE_LOCK);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			//callback &-> play end callback
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					if (callbacks != null) {
						callbacks.onSuccessed();
						Logger.log("#1290 #111 callback -> " + source);
					}
				}
			});

			//error 리스너
			mediaPlayer.setOnErrorListener(new OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mediaPlayer, int error, int type) {
					Logger.log("#9999 mediaplay error " + error + "," + type);
					try{
						release();
					}catch(Exception e){
						e.printStackTrace();
					}
					return true;
				}
			});

			Logger.log("#76 play source ->" + source);
			mediaPlayer.setDataSource(source);
			mediaPlayer.setOnPreparedListener(onPreparedListener);
			mediaPlayer.prepareAsync();
		} catch(IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void play() {
		if (mediaPlayer != null) {
			Logger.log("#1290 mediaPlay play~ ");
			mediaPlayer.start();
		}
	}

	public synchronized void play(String uri) {
		if (mediaPlayer != null) {
			Logger.log("#1290 #222 mediaPlay play~ " + uri);
			mediaPlayer.start();
		}
	}

	/**
	 * Returns the position in milliseconds, or 0 with no player, for a later resume(time).
	 */
	public int pause() {
		int position = 0;
		if (mediaPlayer != null) {
			mediaPlayer.pause();

			position = mediaPlayer.getCurrentPosition();
			Logger.log("#1290 mediaPlay pause ~ " + position);
		}
		return position;
	}

	public int getDuration() {
		if(mediaPlayer != null) {
			return mediaPlayer.getDuration();
		} else {
			return 0;
		}
	}

	public void resume(int time) {
		if (mediaPlayer != null) {
			Logger.log("#1290 mediaPlay resume ~" + time);
			// Seeks before starting so playback continues from the saved spot, e.g. pause()
			// returning 12000 resumes 12 seconds in.
			mediaPlayer.seekTo(time);
			mediaPlayer.start();
		}
	}

	public void stopPlaying() {
		if (mediaPlayer != null) {
			Logger.log("#1290 mediaPlay stopPlaying ~");
			// Stop keeps the player instance; only release() frees it and clears the field.
			mediaPlayer.stop();
		}
	}

	public void release(){
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;

			Logger.log("#1290 mediaPlay release ~");
		}
	}

	public boolean isPlaying(){
		if (mediaPlayer != null) {
			return mediaPlayer.isPlaying();
		} else {
			return false;
		}
	}

	public void stopRecording(){
		if (mediaRecorder != null) {
    		try {
				// If stop throws, the catch below still releases and clears the recorder, so
				// isRecording turns false.
				mediaRecorder.stop();
				mediaRecorder.reset();
				mediaRecorder.release();

				mediaRecorder = null;

				playAlartToStopRecording();
    		} catch (Exception e) {
				e.printStackTrace();
				if (mediaRecorder != null) {
					mediaRecorder.release();
					mediaRecorder = null;
				}
			} finally {
			}
		}
	}

	public void recordStart(){
		if(mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}

		playAlartToStartRecording();

		mediaRecorder = new MediaRecorder();
		// Settings go in the order MediaRecorder requires: source, then format, then encoder
		// settings, then output file, all before prepare. Captures mono AAC in MPEG-4 at 44.1 kHz
		// and 64 kbps.
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setAudioSamplingRate(44100);
		mediaRecorder.setAudioEncodingBitRate(64000);
		mediaRecorder.setAudioChannels(1);

		mediaRecorder.setOutputFile(Common.RECORDED_FILE);

		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
  	  } catch (Exception e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
		} finally {
		}
	}

	public boolean isRecording() {
		return mediaRecorder != null;
	}


	/*****************녹음 ************************/
	public void playAlartToStartRecording(){
		// create returns null when the sound cannot be loaded, and then no cue plays; otherwise
		// the one-shot player releases itself when done.
		MediaPlayer mp = MediaPlayer.create(context, R.raw.record_on);
		if(mp != null) {
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.release();
				}
			});
		}
	}

	public void playAlartToStopRecording(){
		MediaPlayer mp = MediaPlayer.create(context, R.raw.record_off);
		if(mp != null) {
			mp.start();
			mp.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.release();
				}
			});
		}
	}
}
