/*
 * Shows a full-screen splash dialog that fades a logo in and out, then plays bundled videos until
 * loading finishes and a minimum display time has passed. showSplash shows the dialog and starts a
 * one-second tick on a main-thread handler. onCreate binds the views and attaches the fade, whose
 * start sets mIsAniStarted and sets up the video. setPercent(100) leads to dismissSplash, which
 * posts the close message once the two-second minimum is over. The dialog closes either at that
 * message or when the current video ends. mIsCloseRequested and mIsAniStarted must both be set for
 * either path to close it.
 */
package demo;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvelix.lsmjz.PXMainActivity;
import com.obvelix.lsmjz.R;
import com.obvelix.lsmjz.nativee.NativeUtil;
import com.obvelix.lsmjz.utils.CommonUtils;
import com.obvelix.lsmjz.utils.MResourceUtils;

import java.io.IOException;

public class SplashDialog extends Dialog {

	private View mLayout;
	private MediaPlayer player;
	private ImageView mPic;
	private VideoView videoView;
	private TextView mTipsView, mCloseView;
	/**
	 * Minimum display time in seconds; dismissSplash multiplies it by 1000.
	 */
	private long mleastShowTime = 2;
	private long mStartTime;
	private String[] mTips = new String[] {};
	private int mIndex = 0;
	private int mPercent = 0;
	/**
	 * Bound to the main looper, so closing runs on the UI thread whichever thread calls
	 * setPercent. Message 0 is the repeating tick and message 1 is the close request.
	 */
	Handler mSplashHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				int mTipsSize = mTips.length;
				// Removing any queued tick before posting the next keeps at most one tick pending.
				mSplashHandler.removeMessages(0);
				if (mTipsSize > 0) {
					// Wraps before incrementing, so with three tips the index runs 1, 2, 3, 1, and
					// so on.
					if (mIndex >= mTipsSize) {
						mIndex = 0;
					}
					mIndex++;
				}
				mSplashHandler.sendEmptyMessageDelayed(0, 1000);
				break;
			case 1:
				mSplashHandler.removeMessages(0);
				mSplashHandler.removeMessages(1);
				mIsCloseRequested = true;
				// If the fade has not started, showView does nothing but the flag stays set, so
				// the video completion listener closes the dialog later.
				showView();
				break;
			}
		}
	};
	private Context mContext;
	private boolean mIsAniStarted = false;
	private Animation fadeAni;
	private boolean mIsCloseRequested = false;

	public SplashDialog(Context context) {
		// The style, layout and view ids are all resolved by name at runtime through
		// MResourceUtils.
		super(context, MResourceUtils.getIdByName(context, "R.style.Splash"));
		mContext = context;
		CommonUtils.FitFullScreen(getWindow());
	}

	public void showTextInfo(boolean isShow) {
	}

	/**
	 * Closes only when a close was requested and the fade has started.
	 */
	public void showView() {
		if (mIsCloseRequested && mIsAniStarted) {
			stopPlaybackVideo();
			dismiss();
		}
	}

	public void setTips(String[] tips) {
		mTips = tips;
	}

	/**
	 * Clamped to 0..100, so 120 becomes 100 and starts dismissSplash, while -5 becomes 0.
	 */
	public void setPercent(int percent) {
		mPercent = percent;
		if (mPercent > 100) {
			mPercent = 100;
		}
		if (mPercent < 0) {
			mPercent = 0;
		}
		int mTipsSize = mTips.length;
		// Resets the index when the tips were replaced by a shorter array.
		if (mTipsSize > 0 && mIndex >= mTipsSize) {
			mIndex = 0;
		}
		if (mPercent == 100) {
			dismissSplash();
		}
	}

	/**
	 * @param backgroundColor
	 */
	public void setBackgroundColor(int backgroundColor) {
		// mLayout is assigned in onCreate, so this needs the dialog to have been created first.
		mLayout.setBackgroundColor(backgroundColor);
	}

	/**
	 * @param textColor
	 */
	public void setFontColor(int textColor) {
	}

	/**
	 * show() comes first because it triggers onCreate; the start time is then taken for the
	 * minimum-time check.
	 */
	public void showSplash() {
		show();
		mStartTime = System.currentTimeMillis();
		mSplashHandler.sendEmptyMessage(0);
	}

	public void dismissSplash() {
		// For example, called 500 ms after showSplash, the close message is delayed 1500 ms; at
		// 2500 ms it is sent at once.
		long shownTime = System.currentTimeMillis() - mStartTime;
		if (shownTime >= mleastShowTime * 1000) {
			mSplashHandler.sendEmptyMessage(1);
		} else {
			mSplashHandler.sendEmptyMessageDelayed(1,
					mleastShowTime * 1000 - shownTime);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResourceUtils.getIdByName(mContext,
				"R.layout.splash_dialog"));
		mLayout = findViewById(MResourceUtils.getIdByName(mContext,
				"R.id.layout"));
		mPic = findViewById(MResourceUtils.getIdByName(mContext,
				"R.id.logoView"));
		videoView = findViewById(MResourceUtils
				.getIdByName(mContext, "R.id.videoView"));
		// The video stays hidden until the fade ends, and its surface is drawn above the window
		// with a transparent format.
		videoView.setVisibility(View.INVISIBLE);
		videoView.setZOrderOnTop(true);
		videoView.getHolder().setFormat(PixelFormat.TRANSPARENT);
		mCloseView = findViewById(MResourceUtils.getIdByName(
				mContext, "R.id.tipsView"));
		mCloseView.setVisibility(View.INVISIBLE);
		// Tapping the close view stops playback and closes at once, ignoring the minimum time.
		mCloseView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback must stop before dismiss(), because dismiss() clears mIsAniStarted and
				// stopPlaybackVideo then does nothing.
				stopPlaybackVideo();
				dismiss();
			}
		});
		// 3000 ms per pass; with one reversed repeat the logo fades in and back out over about six
		// seconds.
		StartAnimation(3000);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void fullScreenImmersive(View view) {
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		// The immersive flags exist only from KitKat on, so older releases keep the plain
		// full-screen fit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			view.setSystemUiVisibility(uiOptions);
		}
	}

	public void show() {
		// The window shows without focus, the immersive flags are applied, and only then is focus
		// allowed, so the system bars are not briefly shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		fullScreenImmersive(getWindow().getDecorView());
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	protected void StartAnimation(long duration) {
		fadeAni = new AlphaAnimation(0.0f, 1.0f);
		fadeAni.setRepeatCount(1);
		fadeAni.setRepeatMode(Animation.REVERSE);
		fadeAni.setDuration(duration);
		fadeAni.setInterpolator(new DecelerateInterpolator());
		fadeAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// setupVideo depends on this flag.
				mIsAniStarted = true;
				setupVideo();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once the fade has run to its end, the logo is hidden and the video is shown in
				// its place.
				if (animation.hasEnded()) {
					mPic.setVisibility(View.INVISIBLE);
					videoView.setVisibility(View.VISIBLE);
				}
			}
		});
		// setAnimation, not startAnimation, so the fade begins on the next frame in which the logo
		// is drawn.
		mPic.setAnimation(fadeAni);
	}

	/**
	 * The listeners are set before the URI, so preparing the first video starts it through the
	 * prepared listener.
	 */
	public void setupVideo() {
		if (!mIsAniStarted)
			return;
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoView.start();
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// After each video ends, the dialog closes if a close was requested; otherwise the
				// tower resource is loaded and plays on, repeating until a close arrives.
				stopPlaybackVideo();
				if (mIsCloseRequested && mIsAniStarted)
					dismiss();
				else
					setVideoUrl(R.raw.tower);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer player, int what, int extra) {
				// Returning true tells VideoView the error is handled, so it shows no error dialog
				// and does not call the completion listener.
				stopPlaybackVideo();
				return true;
			}
		});
		try {
			setVideoUrl(R.raw.noe1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setVideoUrl(int id) {
		// Builds an android.resource URI from the package name and the raw resource id.
		Uri uri = Uri.parse("android.resource://" + mContext.getPackageName()
				+ "/" + id);
		videoView.setVideoURI(uri);
	}

	private void setMediaPlayer() {
		player = new MediaPlayer();
		AssetFileDescriptor afd = null;
		try {
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			afd = mContext.getApplicationContext().getAssets()
					.openFd("ranbao.wav");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			player.prepareAsync();

			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					player.start();
				}
			});

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer player, int what, int extra) {
					player.release();
					return true;
				}
			});
		} catch (Exception e) {
			Log.v("MusicService", e.getMessage());
		} finally {
			if (afd != null) {
				try {
					afd.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Does nothing before the fade has started; afterwards it also notifies NativeUtil that the
	 * video was closed.
	 */
	public void stopPlaybackVideo() {
		if (!mIsAniStarted)
			return;
		try {
			videoView.stopPlayback();
			NativeUtil.setClossVideo();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void dismiss() {
		// Clearing both flags makes later showView and stopPlaybackVideo calls do nothing, and the
		// fade is cancelled and dropped.
		mIsCloseRequested = false;
		PXMainActivity.Ins.setIsShowLogin(true);
		mIsAniStarted = false;
		if (fadeAni != null) {
			fadeAni.cancel();
			fadeAni = null;
		}
		super.dismiss();
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// When focus returns, the full-screen fit and immersive flags are applied again, since
			// the system can clear them while bars are revealed.
			CommonUtils.FitFullScreen(getWindow());
		}

		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
									| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
									| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
									| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
									| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both the down and the up event of Back are consumed, so Back cannot close the splash;
		// other keys pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			return true;
		return super.dispatchKeyEvent(event);
	}
}
