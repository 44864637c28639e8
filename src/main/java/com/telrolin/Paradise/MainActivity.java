package com.telrolin.Paradise;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import unnamed.ActivityBridge;
import unnamed.BannerAdManager;
import unnamed.ConsentBridgePlugin;
import unnamed.DebugLog;
import unnamed.HostBridge;
import unnamed.MessageListenerAdapter;
import unnamed.UnityPlayerHost;

/**
 * Forwards lifecycle, input and result callbacks to the shared ActivityBridge, but only after this
 * instance passes the single-instance check in onCreate. A duplicate keeps hadInitGame false, so
 * every callback goes straight to the framework.
 */
public class MainActivity extends FragmentActivity {

	private boolean hadInitGame;
	/**
	 * This is static and cleared in onDestroy, so while it is set, every later instance finishes
	 * itself in onCreate.
	 */
	private static MainActivity sActivity;
	ActivityBridge bridge = ActivityBridge.INSTANCE;
	/**
	 * handleMessage adds nothing. The handler is kept so onDestroy can drop whatever is still
	 * queued on it.
	 */
	private final Handler handler = new Handler(Looper.myLooper()) {
		public void handleMessage(Message message) {
			super.handleMessage(message);
		}
	};

	@SuppressLint("RestrictedApi")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		MainActivity activity = this;
		// && binds tighter than ||, so the framework handles the event whenever the game is not
		// initialised or the bridge returns false.
		return  hadInitGame && bridge.dispatchKeyEvent(activity, event) || super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onActivityResult(activity, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onAttachedToWindow(activity);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Here super runs before the bridge, unlike onActivityResult, where the bridge runs first.
		super.onConfigurationChanged(newConfig);
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onConfigurationChanged(activity, newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, and also for instances that then finish as duplicates.
		uk.lgl.MainActivity.げにねっげとどげそだぬな(this);
		super.onCreate(savedInstanceState);
		MainActivity activity = this;
		DebugLog.log("[android]", "onCreate");
		// only the first instance drives the game; later ones close themselves
		if (sActivity != null) {
			finish();
			return;
		}
		sActivity = this;
		hadInitGame = true;

		// All listeners are registered before onActivityAttach, so each one is in place when the
		// attach is sent.
		bridge.registerListener(new BannerAdManager());
		bridge.registerListener(new MessageListenerAdapter());
		bridge.registerListener(new ConsentBridgePlugin());
		bridge.registerListener(new EventTracker());
		bridge.registerListener(new HostBridge());
		bridge.registerListener(new UnityPlayerHost());
		bridge.registerListener(new ParadiseConfig());
		bridge.registerListener(new AdLayoutConfig());
		bridge.onActivityAttach(activity);
	}

	@Override
	protected void onDestroy() {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onActivityDestroy(activity);
			sActivity = null;
			// A null token removes every pending callback and message on this handler.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onDetachedFromWindow(activity);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		MainActivity activity = this;
		return (hadInitGame && bridge.onGenericMotionEvent(activity, event)) || super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		MainActivity activity = this;
		return (hadInitGame && bridge.onKeyDown(activity, keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onKeyLongPress(activity, keyCode, event);
		}
		// The bridge result is ignored. The framework alone decides the return value.
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		MainActivity activity = this;
		return (hadInitGame && bridge.onKeyUp(activity, keyCode, event)) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onLowMemory(activity);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onMenuItemSelected(activity, featureId, item);
		}
		// As in onKeyLongPress, only the framework result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onNewIntent(activity, intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onPause(activity);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onActivityRestart(activity);
		}
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onRestoreInstanceState(activity, savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onResume(activity);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onActivitySaveInstanceState(activity, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onActivityStart(activity);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		MainActivity activity = this;
		if (hadInitGame) {
			bridge.onActivityStop(activity);
		}
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		MainActivity activity = this;
		return (hadInitGame && bridge.onTouchEvent(activity, event)) || super.onTouchEvent(event);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		MainActivity fragmentBridge = this;
		if (hadInitGame) {
			bridge.onTrimMemory(fragmentBridge, level);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		MainActivity activity = this;
		super.onWindowFocusChanged(hasFocus);
		if (hadInitGame) {
			bridge.onWindowFocusChanged(activity, hasFocus);
		}
	}

	@Override
	public final String toString() {
		// Only an initialised activity whose bridge has no game handler describes itself with the
		// bridge's text.
		if (hadInitGame && bridge.getGameHandler() == null) return bridge.toString();
		return super.toString();
	}


}
