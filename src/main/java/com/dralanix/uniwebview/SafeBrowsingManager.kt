/*
 * Keeps one process-wide registry, reached through getInstance, that maps names to
 * UniWebViewSafeBrowsing objects; callers add, look up and remove entries by name, and each add or
 * remove is logged.
 */
package com.dralanix.uniwebview

class SafeBrowsingManager {

    private val safeBrowsings: HashMap<String, UniWebViewSafeBrowsing> = hashMapOf()

    companion object {

        private val instance = SafeBrowsingManager()

        @JvmStatic
        fun getInstance(): SafeBrowsingManager {
            return instance
        }

    }

    fun removeSafeBrowsing(name: String) {
        Logger.getInstance().log("Removing safe browsing from manager: $name")
        safeBrowsings.remove(name)
    }

    /**
     * Returns null for a name that was never added or has been removed.
     */
    fun getSafeBrowsing(name: String): UniWebViewSafeBrowsing? {
        return safeBrowsings[name]
    }

    fun addSafeBrowsing(browsing: UniWebViewSafeBrowsing, name: String) {
        Logger.getInstance().log("Adding safe browsing to manager: $name")
        // Adding under a name that is already in use replaces the earlier entry.
        safeBrowsings[name] = browsing
    }

}
