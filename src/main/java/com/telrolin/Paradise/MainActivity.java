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
		// && binds tighter than ||, so the framework handles the event whenever the game is not
		// initialised or the bridge returns false.
		return  hadInitGame && bridge.dispatchKeyEvent(this, event) || super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (hadInitGame) {
			bridge.onActivityResult(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		if (hadInitGame) {
			bridge.onAttachedToWindow(this);
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Here super runs before the bridge, unlike onActivityResult, where the bridge runs first.
		super.onConfigurationChanged(newConfig);
		if (hadInitGame) {
			bridge.onConfigurationChanged(this, newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This runs before super.onCreate, and also for instances that then finish as duplicates.
		uk.lgl.MainActivity.げにねっげとどげそだぬな(this);
		super.onCreate(savedInstanceState);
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
		bridge.onActivityAttach(this);
	}

	@Override
	protected void onDestroy() {
		if (hadInitGame) {
			bridge.onActivityDestroy(this);
			sActivity = null;
			// A null token removes every pending callback and message on this handler.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onDetachedFromWindow() {
		if (hadInitGame) {
			bridge.onDetachedFromWindow(this);
		}
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return (hadInitGame && bridge.onGenericMotionEvent(this, event)) || super.onGenericMotionEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return (hadInitGame && bridge.onKeyDown(this, keyCode, event)) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		if (hadInitGame) {
			bridge.onKeyLongPress(this, keyCode, event);
		}
		// The bridge result is ignored. The framework alone decides the return value.
		return super.onKeyLongPress(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return (hadInitGame && bridge.onKeyUp(this, keyCode, event)) || super.onKeyUp(keyCode, event);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (hadInitGame) {
			bridge.onLowMemory(this);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		if (hadInitGame) {
			bridge.onMenuItemSelected(this, featureId, item);
		}
		// As in onKeyLongPress, only the framework result is returned.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (hadInitGame) {
			bridge.onNewIntent(this, intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (hadInitGame) {
			bridge.onPause(this);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (hadInitGame) {
			bridge.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestart() {
		if (hadInitGame) {
			bridge.onActivityRestart(this);
		}
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (hadInitGame) {
			bridge.onRestoreInstanceState(this, savedInstanceState);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hadInitGame) {
			bridge.onResume(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (hadInitGame) {
			bridge.onActivitySaveInstanceState(this, outState);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		if (hadInitGame) {
			bridge.onActivityStart(this);
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (hadInitGame) {
			bridge.onActivityStop(this);
		}
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return (hadInitGame && bridge.onTouchEvent(this, event)) || super.onTouchEvent(event);
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		if (hadInitGame) {
			bridge.onTrimMemory(this, level);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hadInitGame) {
			bridge.onWindowFocusChanged(this, hasFocus);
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
