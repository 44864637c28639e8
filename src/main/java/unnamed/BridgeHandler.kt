/*
 * Declares the plug-in contract that ActivityBridge calls into, with default bodies so an
 * implementer overrides only the calls it serves.
 */
package unnamed

import org.json.JSONObject

interface BridgeHandler {
    fun describe(jsonObject:JSONObject){
    }

    /**
     * A null return means no answer, which makes ActivityBridge ask the next handler; any non-null
     * value, even false, ends the search.
     */
    fun readFlag(key: String, index: Int, subKey: String?): Boolean? { return null }

    fun readInt(key: String, index: Int, subKey: String?): Int? {
        return null
    }

    fun readString(key: String, index: Int, subKey: String?): String? {
        return null
    }

    fun readDouble(key: String, index: Int, subKey: String?): Double? {
        return null
    }

    fun readLong(key: String, index: Int, subKey: String?): Long? {
        return null
    }

    fun readFloat(key: String, index: Int, subKey: String?): Float? {
        return null
    }

    fun readObject(key: String, index: Int, subKey: String?): Any? {
        return null
    }

    fun jumpTo(key: String, subKey: String?, types:Int): Boolean? {
        return null
    }

    /**
     * These three return nothing and default to no-ops. The bridge calls them on every handler,
     * and doAction also receives the "blog" log lines.
     */
    fun doAction(key: String, index: Int, flag: Boolean, str: String?){
    }

    fun sendEvent(key: String, index: Int, strValue: String?){
    }

    fun setValue(key: String, index: Int, flag: Boolean, strValue: String, objValue: Any?){
    }
}
