package com.dralanix.uniwebview

/**
 * The string overload does nothing by default, so implementers must override it.
 */
interface MessageBridge {

    /**
     * Send a message to Unity.
     *
     * @param name The listener string to specify which [UniWebView] the message is sent to.
     * @param method The Unity method to invoke.
     * @param parameters Data string to send.
     */
    fun sendToUnity(name: String, method: UnityMethod, parameters: String) {}

    /**
     * Send a message to Unity.
     *
     * @param name The listener string to specify which [UniWebView] the message is sent to.
     * @param method The Unity method to invoke.
     * @param payload A result message object to generate a string to send.
     */
    fun sendToUnity(name: String, method: UnityMethod, payload: ResultMessage) {
        // The payload is serialized to JSON and routed through the string overload, so overriding
        // that one overload covers both.
        sendToUnity(name, method, payload.toJson())
    }


}
