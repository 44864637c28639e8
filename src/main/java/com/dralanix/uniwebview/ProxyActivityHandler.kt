/*
 * Defines the callbacks a UniWebViewProxyActivity forwards to a handler, plus a shared registry
 * that gives each registered handler a fresh random UUID string as its id; onNewIntent does
 * nothing unless overridden.
 */
package com.dralanix.uniwebview

import android.content.Intent
import android.os.Bundle
import java.util.UUID

interface ProxyActivityHandler {
  fun onCreate(activity: UniWebViewProxyActivity, savedInstanceState: Bundle?)
  fun onNewIntent(intent: Intent) {}
  fun onActivityResult(
    activity: UniWebViewProxyActivity,
    requestCode: Int,
    resultCode: Int,
    data: Intent?
  )
  fun onDestroy()

  // Registry of active handlers, keyed by a random UUID.
  companion object HandlerRegistry {
    private val handlers: MutableMap<String, ProxyActivityHandler> = mutableMapOf()

    fun register(handler: ProxyActivityHandler): String {
      val id = UUID.randomUUID().toString()
      handlers[id] = handler
      return id
    }

    fun getHandlers(): Map<String, ProxyActivityHandler> {
      // Returns the live mutable map itself, so later register or unregister calls show through
      // it.
      return handlers
    }

    fun unregister(id: String) {
      handlers.remove(id)
    }
  }
}
