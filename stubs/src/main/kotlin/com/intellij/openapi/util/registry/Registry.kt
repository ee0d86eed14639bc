// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.registry

/** Registry values: the defaults that plugin.xml declares, changed by the user (the start's --registry). */
object Registry {
  private val values = java.util.concurrent.ConcurrentHashMap<String, String>()

  @JvmStatic
  fun setValue(key: String, value: String) {
    values[key] = value
  }

  @JvmStatic
  fun stringValue(key: String): String = values[key] ?: throw java.util.MissingResourceException("Registry key $key is not defined", "Registry", key)

  @JvmStatic
  fun get(key: String): RegistryValue = RegistryValue(key)

  @JvmStatic
  fun intValue(key: String): Int = stringValue(key).toInt()

  @JvmStatic
  fun `is`(key: String): Boolean = stringValue(key).toBoolean()

  /** The value of a key, or [defaultValue] when no plugin.xml declares it. */
  @JvmStatic
  fun `is`(key: String, defaultValue: Boolean): Boolean = values[key]?.toBoolean() ?: defaultValue
}
