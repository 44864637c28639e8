/*
 * Gives a listener one hook for each lifecycle step, activity result, permission answer, input
 * event, memory signal and window change of the host activity. Each hook receives the activity it
 * came from, so one listener can serve several activities.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent

/**
 * The activity's lifecycle and input as ActivityBridge forwards them. Every method has a default,
 * so a listener overrides only what it handles; an input method that returns true consumes the event.
 */
interface ActivityCallbacks {
    fun onActivityAttach(activity: Activity) {}

    fun onLowMemory(activity: Activity) {}

    fun onDetachedFromWindow(activity: Activity) {}

    fun onActivityStart(activity: Activity) {}

    fun onActivityDestroy(activity: Activity) {}

    fun onActivityRestart(activity: Activity) {}

    /**
     * data is nullable because an activity can return a result with no intent.
     */
    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {}

    fun onActivityStop(activity: Activity) {}

    /**
     * permissions and grantResults run in parallel, so the grant for permissions[i] is
     * grantResults[i].
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    fun onNewIntent(activity: Activity, intent: Intent?) {}

    fun onResume(activity: Activity) {}

    fun onPause(activity: Activity) {}

    /**
     * The default false leaves the event unconsumed; the same holds for the other Boolean hooks
     * below.
     */
    fun onGenericMotionEvent(activity: Activity, event: MotionEvent): Boolean { return false }

    fun onTouchEvent(activity: Activity, event: MotionEvent): Boolean { return false }

    fun onKeyLongPress(activity: Activity, keyCode: Int, event: KeyEvent): Boolean { return false }

    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent): Boolean { return false }

    fun dispatchKeyEvent(activity: Activity, event: KeyEvent): Boolean { return false }

    /**
     * Unlike the other key hooks, event may be null here.
     */
    fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean { return false }

    fun onMenuItemSelected(activity: Activity, featureId: Int, item: MenuItem): Boolean { return false }

    fun onAttachedToWindow(activity: Activity) {}

    /**
     * level is one of the ComponentCallbacks2 TRIM_MEMORY values.
     */
    fun onTrimMemory(activity: Activity, level: Int) {}

    /**
     * Entries written to outState come back as savedInstanceState in onRestoreInstanceState when
     * the activity is recreated.
     */
    fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {}

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {}

    /**
     * hasFocus turns false when another window, such as a dialog, takes input focus.
     */
    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {}
}
