/*
 * Embeds a Unity player view in a host activity and forwards that activity's lifecycle,
 * configuration, focus, input and memory callbacks to it. onActivityAttach must run first: it
 * creates the player, makes it the content view and sets the initialized flag. Until then every
 * forwarding method does nothing or returns false, because each one checks both the flag and the
 * player. Separately, describe publishes a reflection-built JSON descriptor of the bridge
 * interface.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.Window
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
class UnityPlayerHost : ActivityCallbacks, BridgeHandler {

    /**
     * Set to true only at the end of onActivityAttach; no method in this class sets it back to
     * false.
     */
    private var initialized = false

    /**
     * Built from the activity passed to onActivityAttach, and replaced whenever a different
     * activity attaches.
     */
    private var mUnityPlayer: UnityPlayer? = null

    // Writes a descriptor of the bridge interface's methods under the "ILane" key.
    override fun describe(obj: JSONObject) {
        val clazz = JSONObject()
        // The descriptor records the bridge interface's class name, and the method loop below may
        // add entries alongside it.
        clazz.put("clazz", BridgeHandler::class.java.name)
        val methods = BridgeHandler::class.java.methods
        for (m in methods) {
            val returnName = m.returnType.name
            val size = m.genericParameterTypes.size
            // Methods whose first parameter is an Activity are left out of the descriptor.
            if (m.genericParameterTypes.isNotEmpty() && m.genericParameterTypes[0] == Activity::class.java) {
                continue
            }
            // These three names come from Object through reflection, so they are skipped as well.
            if ((m.name == "equals") or (m.name == "toString") or (m.name == "hashCode"))
                continue

            val prefix = when {
                returnName.contains("double", ignoreCase = true) -> ""
                returnName.contains("float", ignoreCase = true) -> ""
                returnName.contains("long", ignoreCase = true) -> ""
                returnName.contains("int", ignoreCase = true) -> ""
                returnName.contains("string", ignoreCase = true) && size == 3 -> ""
                returnName.contains("object", ignoreCase = true) -> ""
                returnName.contains("boolean", ignoreCase = true) && size == 3 && m.genericParameterTypes[1] == String::class.java -> ""
                returnName.contains("boolean",ignoreCase = true) && size == 3 && m.genericParameterTypes[1] == Int::class.java -> ""
                size == 3 && m.genericParameterTypes[1] == Int::class.java -> ""
                size == 4 && m.genericParameterTypes[1] == Int::class.java -> ""
                size == 5 && m.genericParameterTypes[1] == Int::class.java -> ""
                else -> ""
            }
            // A method name is stored only when its chosen prefix is non-empty, and the prefix is
            // used as the JSON key.
            if (!TextUtils.isEmpty(prefix)) {
                clazz.put(prefix, m.name)
            }
        }
        obj.put("ILane", clazz)
    }

    override fun onActivityDestroy(activity: Activity) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.destroy()
    }

    override fun onActivityAttach(activity: Activity) {
        // If the activity is already Unity's current activity, nothing is rebuilt and the existing
        // player stays as it is.
        val current = UnityPlayer.currentActivity
        if (activity == current) return

        // Any other activity that currently holds Unity is finished, so only one activity hosts
        // the player.
        current?.finish()

        // Android requires window features to be requested before setContentView adds content.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)

        val intent = activity.intent
        // A missing "unity" extra is written back as an empty string, so the player always finds a
        // non-null value under that key.
        val msg = orEmpty(intent.getStringExtra("unity"))
        intent.putExtra("unity", msg)

        mUnityPlayer = UnityPlayer(activity)

        activity.setContentView(mUnityPlayer)
        // Focus is requested so that key and focus events go to the player view.
        mUnityPlayer?.requestFocus()

        initialized = true
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.configurationChanged(newConfig)
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.windowFocusChanged(hasFocus)
    }

    override fun onKeyLongPress(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return if (initialized && (mUnityPlayer != null))
            mUnityPlayer!!.injectEvent(event)
        else
            false
    }

    /**
     * The event is passed on as received, including null.
     */
    override fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return if (initialized && (mUnityPlayer != null)) {
            mUnityPlayer!!.injectEvent(event)
        } else
            false
    }

    /**
     * This always reports the key as unhandled. Keys reach Unity only through key-up, long-press
     * and ACTION_MULTIPLE dispatch.
     */
    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Only ACTION_MULTIPLE events are injected here; every other dispatched key returns false.
     */
    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent): Boolean {
        return if (initialized && (mUnityPlayer != null)
            && event.action == KeyEvent.ACTION_MULTIPLE)
            mUnityPlayer!!.injectEvent(event)
        else
            false
    }

    override fun onGenericMotionEvent(activity: Activity, event: MotionEvent): Boolean {
        return if (initialized && (mUnityPlayer != null))
            mUnityPlayer!!.injectEvent(event)
        else
            false
    }

    override fun onTouchEvent(activity: Activity, event: MotionEvent): Boolean {
        return if (initialized && (mUnityPlayer != null))
            mUnityPlayer!!.injectEvent(event)
        else
            false}

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.newIntent(intent)
    }

    override fun onMenuItemSelected(activity: Activity, featureId: Int, item: MenuItem): Boolean {
        return false
    }

    override fun onTrimMemory(activity: Activity, level: Int) {
        // Only TRIM_MEMORY_RUNNING_CRITICAL triggers the player's low-memory handling; all other
        // trim levels are ignored.
        if (initialized && (mUnityPlayer != null) && level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
            mUnityPlayer?.lowMemory()
    }

    /**
     * The system low-memory signal is forwarded whatever the level, unlike onTrimMemory.
     */
    override fun onLowMemory(activity: Activity) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.lowMemory()
    }

    override fun onAttachedToWindow(activity: Activity) {

    }

    override fun onPause(activity: Activity) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.pause()
    }

    override fun onResume(activity: Activity) {
        if (initialized && (mUnityPlayer != null))
            mUnityPlayer?.resume()
    }

    override fun onDetachedFromWindow(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {}

    override fun onActivityStart(activity: Activity) {}

    override fun onActivityStop(activity: Activity) {}

    /**
     * Maps null to an empty string, so for example a missing extra gives "".
     */
    private fun orEmpty(msg: String?): String {
        return msg ?: ""
    }
}
