/*
 * Drives a MediaPlayer through the MediaController.MediaPlayerControl calls and draws it on this
 * SurfaceView. setVideoPath stores the path, and open() replaces any player with a new one that
 * prepares asynchronously. Calls to start and seekTo that arrive before preparation are recorded
 * in startWhenPrepared and seekWhenPrepared, and onPrepared replays them. The surface callback
 * attaches or detaches the display as the surface comes and goes, apart from the player's
 * lifetime. The player's reported size is cached, and sizeListener is called only when that size
 * changes, so the caller can resize the view with setVideoScale.
 */
package galsalia.tv.sntv.view;

import java.io.IOException;
import java.util.Locale;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.MediaController;

/**
 * Video surface for the players (PlayVideoActivity, PlayNewsVideoActivity). Unlike the framework
 * VideoView its size is set by the caller (setVideoScale), which re-applies it whenever the video
 * size becomes known (MySizeChangeLinstener).
 */
public class VideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	public interface MySizeChangeLinstener {
		public void doMyThings();
	}

	private String path;
	/**
	 * player and prepared are volatile so that a reader on another thread sees a replaced player
	 * or a cleared flag.
	 */
	private volatile MediaPlayer player;
	private SurfaceHolder holder;
	private volatile boolean prepared;
	/** start() asked for before the player was prepared. */
	private boolean startWhenPrepared;
	/**
	 * Position in ms to seek to once prepared. 0 means none, so a pending seek to the very start
	 * is not replayed.
	 */
	private int seekWhenPrepared;
	private int videoWidth, videoHeight;
	private int bufferPercent;

	private MySizeChangeLinstener sizeListener;
	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnErrorListener onError;
	private MediaPlayer.OnInfoListener onInfo;

	public VideoView(Context context) {
		this(context, null);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder h) {
				// The holder is kept so that a player made later in open() can be attached; a
				// player that already exists gets the new surface at once.
				holder = h;
				if (player != null) {
					player.setDisplay(h);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder h, int format, int w, int hgt) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder h) {
				// Only the display is dropped; playback state and the prepared flag are left as
				// they are.
				holder = null;
				if (player != null) {
					player.setDisplay(null);
				}
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		sizeListener = l;
	}

	/** Fixes the view to width x height pixels. */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		if (lp != null) {
			lp.width = width;
			lp.height = height;
			setLayoutParams(lp);
		}
		// setFixedSize sets the surface buffer to the same size, so the frames are scaled into
		// width x height.
		getHolder().setFixedSize(width, height);
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	/** ms as "mm:ss" (minutes go past 59 for long videos). */
	public String getTime(int ms) {
		// Negative times clamp to 0. For example, 3725000 ms is 3725 s, shown as 62:05.
		int s = Math.max(ms, 0) / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}

	public void setVideoPath(String path) {
		this.path = path;
		// A new path drops any seek still pending from the previous one.
		seekWhenPrepared = 0;
		open();
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	private void open() {
		// Each open first resets and frees the old player and zeroes the cached size and buffer
		// state.
		release();
		if (path == null) {
			return;
		}
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setScreenOnWhilePlaying(true);
		if (holder != null) {
			player.setDisplay(holder);
		}
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				// The size is recorded before the caller's onPrepared, so that listener can
				// already read getVideoWidth and getVideoHeight.
				sizeKnown(mp.getVideoWidth(), mp.getVideoHeight());
				if (onPrepared != null) {
					onPrepared.onPrepared(mp);
				}
				// A pending seek is applied before a pending start, so playback begins at the
				// requested position.
				if (seekWhenPrepared != 0) {
					mp.seekTo(seekWhenPrepared);
					seekWhenPrepared = 0;
				}
				if (startWhenPrepared) {
					startWhenPrepared = false;
					mp.start();
				}
			}
		});
		player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
				sizeKnown(width, height);
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				prepared = false;
				startWhenPrepared = false;
				// With no caller listener, or one that returns false, MediaPlayer goes on to call
				// the completion listener, as it does for any unhandled error.
				return onError != null && onError.onError(mp, what, extra);
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				return onInfo != null && onInfo.onInfo(mp, what, extra);
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				bufferPercent = percent;
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				startWhenPrepared = false;
			}
		});
		try {
			// A failure here is reported once as MEDIA_ERROR_UNKNOWN; prepared stays false, so a
			// later start() only queues.
			player.setDataSource(getContext(), android.net.Uri.parse(path));
			player.prepareAsync();
		} catch (IOException e) {
			fail();
		} catch (RuntimeException e) {
			fail();
		}
	}

	private void sizeKnown(int width, int height) {
		// A repeated report of the same size calls the listener only once. For example, onPrepared
		// and then onVideoSizeChanged both giving 1280x720 notify it a single time.
		if (width == videoWidth && height == videoHeight) {
			return;
		}
		videoWidth = width;
		videoHeight = height;
		if (sizeListener != null) {
			sizeListener.doMyThings();
		}
	}

	private void fail() {
		MediaPlayer mp = player;
		if (onError != null) {
			onError.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (player != null) {
			// After release, calls on the old object throw IllegalStateException; getDuration and
			// getCurrentPosition catch that.
			player.reset();
			player.release();
			player = null;
		}
		prepared = false;
		startWhenPrepared = false;
		videoWidth = videoHeight = 0;
		bufferPercent = 0;
	}

	public void stopPlayback() {
		release();
	}

	@Override
	public void start() {
		if (prepared && player != null) {
			player.start();
		} else {
			// Before preparation the request is only remembered, and onPrepared starts playback.
			startWhenPrepared = true;
		}
	}

	@Override
	public void pause() {
		// Clearing the flag keeps a start queued before preparation from playing later.
		startWhenPrepared = false;
		if (prepared && player != null && player.isPlaying()) {
			player.pause();
		}
	}

	@Override
	public int getDuration() {
		MediaPlayer mp = player;
		try {
			// -1 stands for no known duration, either before preparation or with no player.
			return prepared && mp != null ? mp.getDuration() : -1;
		} catch (IllegalStateException e) {
			// released meanwhile (the players poll from a timer thread)
			return -1;
		}
	}

	@Override
	public int getCurrentPosition() {
		MediaPlayer mp = player;
		try {
			return prepared && mp != null ? mp.getCurrentPosition() : 0;
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	@Override
	public void seekTo(int pos) {
		if (prepared && player != null) {
			player.seekTo(pos);
		} else {
			seekWhenPrepared = pos;
		}
	}

	@Override
	public boolean isPlaying() {
		return prepared && player != null && player.isPlaying();
	}

	@Override
	public int getBufferPercentage() {
		// This is the last percentage from buffering updates, reset to 0 by each release.
		return player != null ? bufferPercent : 0;
	}

	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return player != null ? player.getAudioSessionId() : 0;
	}
}
