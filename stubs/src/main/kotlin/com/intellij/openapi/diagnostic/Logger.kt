// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diagnostic

/** Writes to stderr. */
open class Logger(private val category: String) {
  fun debug(message: String) {}
  fun debug(t: Throwable?) {}
  fun debug(message: String, t: Throwable?) {}
  fun debug(message: String, vararg details: Any?) {}
  fun info(t: Throwable) = log("INFO", t.toString(), null)
  fun error(message: String, t: Throwable?, vararg details: String) = log("ERROR", message + details.joinToString("") { " " + it }, t)
  val isDebugEnabled: Boolean get() = false
  val isTraceEnabled: Boolean get() = false
  fun trace(message: String) {}
  fun error(message: String, vararg attachments: Attachment) = log("ERROR", message + attachments.joinToString("") { "\n" + it.path + ":\n" + it.displayText }, null)
  fun info(message: String) = log("INFO", message, null)
  fun warn(message: String, t: Throwable? = null) = log("WARN", message, t)
  fun error(message: String, t: Throwable? = null) = log("ERROR", message, t)
  fun error(t: Throwable) = log("ERROR", t.toString(), t)

  private fun log(level: String, message: String, t: Throwable?) {
    System.err.println("$level [$category] $message")
    t?.printStackTrace()
  }

  companion object {
    @JvmStatic
    fun getInstance(category: String): Logger = Logger(category)

    @JvmStatic
    fun getInstance(cl: Class<*>): Logger = Logger("#" + cl.name)
  }
}

inline fun <reified T : Any> T.thisLogger(): Logger = Logger.getInstance(T::class.java)
