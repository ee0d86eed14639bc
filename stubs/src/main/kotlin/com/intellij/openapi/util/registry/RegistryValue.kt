// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util.registry

/** One registry value, read when asked. */
class RegistryValue(val key: String) {
  fun asBoolean(): Boolean = Registry.`is`(key)
  fun asString(): String = Registry.stringValue(key)
  fun asInteger(): Int = Registry.stringValue(key).toInt()

  fun setValue(value: Boolean) = Registry.setValue(key, value.toString())
}
