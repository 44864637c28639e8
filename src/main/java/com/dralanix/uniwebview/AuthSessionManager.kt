/*
 * Keeps one process-wide map of AuthSession objects keyed by name, reached through the single
 * instance from getInstance; adding under an existing name replaces the earlier session, and
 * unknown names look up as null.
 */
package com.dralanix.uniwebview

class AuthSessionManager {
  private val sessions: HashMap<String, AuthSession> = HashMap()
  
  fun removeSession(name: String) {
    Logger.instance.debug("Removing auth session from manager: $name")
    sessions.remove(name)
  }
  
  fun getSession(name: String): AuthSession? {
    return sessions[name]
  }
  
  fun addSession(session: AuthSession, name: String) {
    Logger.instance.debug("Adding auth session to manager: $name")
    sessions[name] = session
  }
  
  companion object {
    @JvmStatic
    private val INSTANCE = AuthSessionManager()
    
    @JvmStatic
    fun getInstance(): AuthSessionManager {
      return INSTANCE
    }
  }
}
