/*
 * Routes key-based queries, actions and activity lifecycle calls from one process-wide object to
 * registered plug-ins. registerListener puts an object on the handler list, the activity-callback
 * list or both. The typed getters ask handlers in registration order and take the first non-null
 * answer, while actions, events and sets go to every handler. Each bridge call is also logged by
 * sending a "blog" action to all handlers. Lifecycle and input callbacks go to the activity
 * listeners, and destroying the tracked activity empties both lists, so handlers must register
 * again for the next activity.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import java.lang.reflect.Modifier
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object ActivityBridge : ActivityCallbacks {
    init {
        if (getFlag("", 0, "")) {
            dispatchOn("", 0, "")
            doAction("", 0, false, "")
            jumpTo("", "", 0)
            getInt("", 0, "")
            getString("", 0, "")
            getLong("", 0, "")
            getFloat("", 0, "")
            getDouble("", 0, "")
            getObject("", 0, "")
            setValue("", 0, false, "", null)
        }
    }

    /**
     * Both lists keep registration order, which decides which handler answers first. They are
     * plain ArrayLists, so registering from inside one of the dispatch loops below can throw
     * ConcurrentModificationException.
     */
    private val handlers = mutableListOf<BridgeHandler>()
    private val activityListeners = mutableListOf<ActivityCallbacks>()
    /**
     * Holds the last attached activity in a static object, hence the lint suppression; it is
     * cleared only when that same activity is destroyed.
     */
    private var currentActivity: Activity? = null
    /**
     * Set only through setValue with the key game. It is not in handlers, so the getters never
     * consult it, and activity destroy does not clear it.
     */
    private var gameHandler: BridgeHandler? = null
    /**
     * An object implementing both interfaces lands in both lists; one implementing neither is
     * ignored. There is no duplicate check, so registering the same object twice makes it receive
     * actions and callbacks twice.
     */
    fun registerListener(listener: Any) {
        (listener as? BridgeHandler)?.also {
            handlers.add(it)
        }
        (listener as? ActivityCallbacks)?.also {
            activityListeners.add(it)
        }
    }

    /**
     * Every bridge call passes through here, so each handler sees a "blog" action for every get,
     * set, do, jump and on call. It calls handler.doAction directly rather than this object's
     * doAction, so logging does not log itself again.
     */
    private fun log(msg:String){
        for (handler in handlers){
            handler.doAction("blog", 0, false, msg)
        }
    }
    fun getFlag(key: String, index: Int, subKey: String?): Boolean {
        if (key.isEmpty()) return false
        val subKey = subKey ?: ""
        var ret = false
        for (h in handlers) {
            // The Elvis with continue skips handlers that return null, and the first non-null
            // answer breaks out. Example: with handlers [A, B], if A returns null and B returns
            // true, the result is true; if all return null, the default false stays.
            ret = h.readFlag(key, index, subKey) ?: continue
            break
        }
        log("[is]:${key}--${index}--${subKey}=>${ret}")
        return ret
    }

    fun getInt(key: String, index: Int, subKey: String?): Int {
        // An empty key returns -1 at once, without asking handlers or logging. -1 is also the
        // result when no handler answers, so callers cannot tell these two cases apart.
        if (key.isEmpty()) return -1
        val subKey = subKey ?: ""
        var ret = -1
        for (h in handlers) {
            ret = h.readInt(key, index, subKey) ?: continue
            break
        }
        log("[getInt]:${key}--${index}--${subKey}=>${ret}")
        return ret
    }


    fun getString(key: String, index: Int, subKey: String?): String {
        if (key.isEmpty()) return ""
        val subKey = subKey ?: ""
        var ret = ""
        for (h in handlers) {
            ret = h.readString(key, index, subKey) ?: continue
            break
        }
        log("[getString]:${key}--${index}--${subKey}=>${ret}")
        return ret
    }

    fun getDouble(key: String, index: Int, subKey: String?): Double {
        if (key.isEmpty()) return -1.0
        val subKey = subKey ?: ""
        var ret = -1.0
        for (h in handlers) {
            ret = h.readDouble(key, index, subKey) ?: continue
            break
        }
        log("[getDouble]:${key}--${index}--${subKey}=>${ret}")
        return ret
    }

    fun getLong(key: String, index: Int, subKey: String?): Long {
        if (key.isEmpty()) return -1L
        val subKey = subKey ?: ""
        var ret = -1L
        for (h in handlers) {
            ret = h.readLong(key, index, subKey) ?: continue
            break
        }
        log("[getLong]:${key}--${index}--${subKey}=>${ret}")
        return ret
    }

    fun getFloat(key: String, index: Int, subKey: String?): Float {
        if (key.isEmpty()) return -1f
        val subKey = subKey ?: ""
        var ret = -1f
        // getFloat logs twice: once before the handlers are asked and once with the result.
        log("[getFloat]:${key}--${subKey}")
        for (h in handlers) {
            ret = h.readFloat(key, index, subKey) ?: continue
            break
        }
        log("[getFloat]:${key}--${index}--${subKey}=>${ret}")
        return ret
    }

    /**
     * Unlike the other getters, an empty key is still passed to the handlers. With no answer the
     * result is null, and the log shows an empty value.
     */
    fun getObject(key: String, index: Int, subKey: String?): Any? {
        val subKey = subKey ?: ""
        var ret: Any? = null
        for (h in handlers) {
            ret = h.readObject(key, index, subKey) ?: continue
            break
        }
        log("[getObject]:${key}--${index}--${subKey}=>${ret ?: ""}")
        return ret
    }

    /**
     * Parameter order differs from the getters: the sub-key comes second and an int type third,
     * matching BridgeHandler.jumpTo. The first non-null answer wins, and the default is false.
     */
    fun jumpTo(key: String, subKey: String?, types:Int): Boolean {
        if (key.isEmpty()) return false
        val subKey = subKey ?: ""
        var ret = false
        for (h in handlers) {
            ret = h.jumpTo(key, subKey, types) ?: continue
            break
        }
        log("[jump]:${key}--${subKey}--${types}=>${ret}")
        return ret
    }

    /**
     * Actions are not first-wins: every handler receives the call, with a null str turned into an
     * empty string.
     */
    fun doAction(key: String, index: Int, flag: Boolean, str: String?) {
        if (key.isEmpty()) return
        val str = str ?: ""
        log("[do]:${key}--${index}--${flag}--${str}")
        for (h in handlers) {
            h.doAction(key, index, flag, str)
        }
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    /**
     * A key equal to game, in any letter case, whose object is a BridgeHandler is stored as the
     * game handler and returns early, so no regular handler sees it. Any other value under game
     * falls through and is forwarded to all handlers.
     */
    fun setValue(key: String, index: Int, flag: Boolean, strValue: String, objValue: Any?) {
        if (key.isEmpty()) return
        log("[set]:${key}--${index}--${flag}--${strValue}--${objValue ?: ""}")
        if ("game".equals(key, true)) {
            objValue?.also {
                if (it is BridgeHandler) {
                    gameHandler = it
                    return
                }
            }
        }
        for (h in handlers) {
            h.setValue(key, index, flag, strValue, objValue)
        }
    }

    fun getGameHandler(): BridgeHandler?  {
        return gameHandler
    }

    /**
     * Forwards the event to every handler's sendEvent; only the key and the string are logged, not
     * the index.
     */
    fun dispatchOn(key: String, index: Int, strValue: String?) {
        if (key.isEmpty()) return
        val strValue = strValue ?: ""
        log("[on]:${key}--${strValue}")
        for (h in handlers) {
            h.sendEvent(key, index, strValue)
        }
    }


    // Maps each public method name to the kind of call it handles, judged by return type and parameters.
    private fun describeBridge(obj: JSONObject) {
        // The map is built in a fresh JSONObject and then nested in obj under bridge, because this
        // inside apply is the new object, not ActivityBridge.
        JSONObject().apply {
            put("clazz", ActivityBridge::class.java.name)
            // A Kotlin object exposes its single instance as a public static field of its own
            // type, so this records that field's name, INSTANCE, under instance.
            for (it in ActivityBridge::class.java.fields) {
                if (it.type.name == ActivityBridge::class.java.name && (it.modifiers and Modifier.STATIC) != 0) {
                    put("instance", it.name)
                }
            }
            for (it in ActivityBridge::class.java.methods) {
                val retType = it.returnType.name
                val len = it.genericParameterTypes.size
                // Methods whose first parameter is an Activity, which covers the lifecycle
                // callbacks, are left out, as are the three Object methods.
                if (it.genericParameterTypes.isNotEmpty() && it.genericParameterTypes[0] == Activity::class.java) continue
                if (it.name == "equals" || it.name == "toString" || it.name == "hashCode") continue
                // Branch order matters: the return type is tested before the parameter shape.
                // Example: setValue returns void and has five parameters with an int second, so it
                // falls to set. getFlag returns boolean with an int second parameter and maps to
                // is, while jumpTo has a String second parameter and maps to jump.
                val prefix: String = when {
                    retType.contains("double", ignoreCase = true) -> {
                        "getDouble"
                    }
                    retType.contains("float", ignoreCase = true) -> {
                        "getFloat"
                    }
                    retType.contains("long", ignoreCase = true) -> {
                        "getLong"
                    }
                    retType.contains("int", ignoreCase = true) -> {
                        "getInt"
                    }
                    retType.contains("string", ignoreCase = true) &&
                            len == 3 -> {
                        "getString"
                    }
                    retType.contains("object", ignoreCase = true) -> {
                        "getObject"
                    }
                    retType.contains("boolean", ignoreCase = true) &&
                            len == 3 &&
                            it.genericParameterTypes[1] == String::class.java -> {
                        "jump"
                    }
                    retType.contains("boolean", ignoreCase = true) &&
                            len == 3 &&
                            it.genericParameterTypes[1] == Int::class.java -> {
                        "is"
                    }
                    len == 3 && it.genericParameterTypes[1] == Int::class.java -> {
                        "on"
                    }
                    len == 4 && it.genericParameterTypes[1] == Int::class.java -> {
                        "do"
                    }
                    len == 5 && it.genericParameterTypes[1] == Int::class.java -> {
                        "set"
                    }
                    else -> {
                        ""
                    }
                }
                if (!TextUtils.isEmpty(prefix)) {
                    // A later method with the same prefix overwrites an earlier one under that
                    // key.
                    put(prefix, it.name)
                }
            }
            obj.put("bridge", this)
        }
    }

    override fun toString(): String {
        // With no game handler, the string is a JSON description: each handler fills the object
        // first, then the bridge map is added under bridge. Once a game handler is set, the
        // default object string is returned.
        if(getGameHandler() == null) {
            return JSONObject().also{
                for (h in handlers) {
                    h.describe(it)
                }
                describeBridge(it)
            }.toString()
        }else{
            return super.toString()
        }
    }

    /**
     * The last attached activity is kept. Its destroy clears it, together with the handlers and
     * listeners registered for it, so the next instance registers its own.
     */
    override fun onActivityAttach(activity: Activity) {
        currentActivity = activity
        // Listeners run after currentActivity is updated, so they can already read it through
        // getCurrentActivity.
        activityListeners.forEach {
            it.onActivityAttach(activity)
        }
    }

    override fun onLowMemory(activity: Activity) {
        activityListeners.forEach {
            it.onLowMemory(activity)
        }
    }

    override fun onDetachedFromWindow(activity: Activity) {
        activityListeners.forEach {
            it.onDetachedFromWindow(activity)
        }
    }

    override fun onActivityStart(activity: Activity) {
        activityListeners.forEach {
            it.onActivityStart(activity)
        }
    }

    override fun onActivityDestroy(activity: Activity) {
        // Listeners hear the destroy before the lists are cleared. Because of the identity check,
        // destroying an older instance after a newer one attached (say A, then B attached, then A
        // destroyed) leaves B, the handlers and the listeners in place.
        activityListeners.forEach {
            it.onActivityDestroy(activity)
        }
        if (activity == currentActivity) {
            currentActivity = null
            handlers.clear()
            activityListeners.clear()
        }
    }

    override fun onActivityRestart(activity: Activity) {
        activityListeners.forEach {
            it.onActivityRestart(activity)
        }
    }

    override fun onActivityResult(
        activity: Activity,
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (activityListeners.size > 0) {
            activityListeners.forEach {
                it.onActivityResult(
                    activity,
                    requestCode,
                    resultCode,
                    data
                )
            }
        }
    }

    override fun onActivityStop(activity: Activity) {
        activityListeners.forEach {
            it.onActivityStop(activity)
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        activityListeners.forEach {
            it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        activityListeners.forEach {
            it.onNewIntent(activity, intent)
        }
    }

    override fun onResume(activity: Activity) {
        activityListeners.forEach {
            it.onResume(activity)
        }
    }

    override fun onPause(activity: Activity) {
        activityListeners.forEach {
            it.onPause(activity)
        }
    }

    override fun onGenericMotionEvent(activity: Activity, event: MotionEvent): Boolean {
        activityListeners.forEach {
            // Input callbacks stop at the first listener that returns true; later listeners are
            // not called for that event.
            if (it.onGenericMotionEvent(activity, event)) {
                return true
            }
        }
        return false
    }

    override fun onTouchEvent(activity: Activity, event: MotionEvent): Boolean {
        activityListeners.forEach {
            if (it.onTouchEvent(activity, event)) {
                return true
            }
        }
        return false
    }

    override fun onKeyLongPress(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        activityListeners.forEach {
            if (it.onKeyLongPress(activity, keyCode, event)) {
                return true
            }
        }
        return false
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        activityListeners.forEach {
            if (it.onKeyDown(activity, keyCode, event)) {
                return true
            }
        }
        return false
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent): Boolean {
        activityListeners.forEach {
            if (it.dispatchKeyEvent(activity, event)) {
                return true
            }
        }
        return false
    }

    /**
     * Here the event may be null, unlike in onKeyDown, and it is passed on unchanged.
     */
    override fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        activityListeners.forEach {
            if (it.onKeyUp(activity, keyCode, event)) {
                return true
            }
        }
        return false
    }

    override fun onMenuItemSelected(
        activity: Activity,
        featureId: Int,
        item: MenuItem
    ): Boolean {
        activityListeners.forEach {
            if (it.onMenuItemSelected(activity, featureId, item)) {
                return true
            }
        }
        return false
    }

    override fun onAttachedToWindow(activity: Activity) {
        activityListeners.forEach {
            it.onAttachedToWindow(activity)
        }
    }

    override fun onTrimMemory(activity: Activity, level: Int) {
        activityListeners.forEach {
            it.onTrimMemory(activity, level)
        }
    }

    /**
     * Listeners write into the same Bundle in registration order, so a later listener can
     * overwrite a key set by an earlier one.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        activityListeners.forEach {
            it.onActivitySaveInstanceState(activity, outState)
        }
    }

    override fun onRestoreInstanceState(activity: Activity, savedInstanceState: Bundle) {
        activityListeners.forEach {
            it.onRestoreInstanceState(activity, savedInstanceState)
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        activityListeners.forEach {
            it.onConfigurationChanged(activity, newConfig)
        }
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        activityListeners.forEach {
            it.onWindowFocusChanged(activity, hasFocus)
        }
    }
}
