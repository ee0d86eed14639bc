// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij

import java.text.MessageFormat
import java.util.MissingResourceException
import java.util.ResourceBundle

/** A message bundle over a properties file on the classpath; an unknown key comes back as itself. */
abstract class AbstractBundle(private val pathToBundle: String) {
  private val bundle: ResourceBundle? by lazy {
    try {
      ResourceBundle.getBundle(pathToBundle, java.util.Locale.ROOT, javaClass.classLoader)
    }
    catch (e: MissingResourceException) {
      null
    }
  }

  fun containsKey(key: String): Boolean = bundle?.containsKey(key) == true

  fun getMessage(key: String, vararg params: Any?): String {
    val pattern = bundle?.takeIf { it.containsKey(key) }?.getString(key) ?: return key
    return if (params.isEmpty()) pattern else MessageFormat.format(pattern, *params)
  }
}
