// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors

/** The name under which a colour scheme keeps one colour. */
class ColorKey private constructor(val externalName: String) {
  override fun toString() = externalName

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, ColorKey>()

    @JvmStatic
    fun createColorKey(externalName: String): ColorKey = keys.computeIfAbsent(externalName, ::ColorKey)

    @JvmStatic
    fun find(externalName: String): ColorKey = createColorKey(externalName)
  }
}
