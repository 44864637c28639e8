/*
 * Keeps a single shared registry, reached through getInstance, that maps names to web view
 * containers.
 */
package com.dralanix.uniwebview

class WebViewContainerManager {
    /**
     * Adding under an existing name replaces the earlier container, and unknown names look up as
     * null.
     */
    private val containers = HashMap<String, WebViewContainer>()

    fun removeContainer(name: String) {
        Logger.instance.d("Removing web view container from manager: $name")
        containers.remove(name)
    }
    fun getContainer(name: String): WebViewContainer? {
        return containers[name]
    }
    fun addContainer(container: WebViewContainer, name: String) {
        Logger.instance.d("Adding web view container to manager: $name")
        containers[name] = container
    }

    companion object {
        private val instance = WebViewContainerManager()
        fun getInstance(): WebViewContainerManager {
            return instance
        }
    }
}
