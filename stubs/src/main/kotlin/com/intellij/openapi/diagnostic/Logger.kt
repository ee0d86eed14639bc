// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.diagnostic

/** Writes to stderr. */
open class Logger(private val category: String) {
  /** Debug messages are written for the categories that start with one of the system property idea.log.debug.categories (comma-separated). */
  val isDebugEnabled: Boolean
    get() = System.getProperty("idea.log.debug.categories").orEmpty().split(',').any { it.isNotEmpty() && category.removePrefix("#").startsWith(it.removePrefix("#")) }

  fun debug(message: String) {
    if (isDebugEnabled) log("DEBUG", message, null)
  }

  fun debug(message: String, t: Throwable?) {
    if (isDebugEnabled) log("DEBUG", message, t)
  }
  fun debug(t: Throwable?) {
    if (isDebugEnabled) log("DEBUG", t.toString(), t)
  }

  fun debug(message: String, vararg details: Any?) {
    if (isDebugEnabled) log("DEBUG", message + details.joinToString("") { " $it" }, null)
  }

  /**
   * This prints only the throwable's text, without its stack trace, whereas the host's logger logs
   * the throwable itself.
   */
  fun info(t: Throwable) = log("INFO", t.toString(), null)

  fun error(message: String, t: Throwable?, vararg details: String) = log("ERROR", message + details.joinToString("") { " " + it }, t)
  /**
   * Trace is always off in this stub and trace drops its message, whereas the host writes it when
   * tracing is on.
   */
  val isTraceEnabled: Boolean get() = false
  fun trace(message: String) {}
  fun error(message: String, vararg attachments: Attachment) = log("ERROR", message + attachments.joinToString("") { "\n" + it.path + ":\n" + it.displayText }, null)
  fun info(message: String) = log("INFO", message, null)
  fun info(message: String, t: Throwable?) = log("INFO", message, t)
  /** Logs an error when [value] is false; gives [value]. */
  fun assertTrue(value: Boolean): Boolean {
    if (!value) log("ERROR", "Assertion failed", Throwable())
    return value
  }

  fun warn(t: Throwable) = log("WARN", t.toString(), t)
  fun warn(message: String?, t: Throwable? = null) = log("WARN", message.toString(), t)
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
