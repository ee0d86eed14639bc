// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.colors

/** The name under which a colour scheme keeps the colours of one kind of text. */
class TextAttributesKey private constructor(val externalName: String) {
  override fun toString() = externalName

  companion object {
    private val keys = java.util.concurrent.ConcurrentHashMap<String, TextAttributesKey>()

    @JvmField
    val EMPTY_ARRAY: Array<TextAttributesKey> = emptyArray()

    /**
     * The two-argument overload ignores its fallback, unlike the IDE.
     */
    @JvmStatic
    fun createTextAttributesKey(externalName: String): TextAttributesKey = keys.computeIfAbsent(externalName, ::TextAttributesKey)

    /** A key whose colours fall back to those of [fallbackAttributeKey] where a scheme has none. */
    @JvmStatic
    fun createTextAttributesKey(externalName: String, fallbackAttributeKey: TextAttributesKey?): TextAttributesKey = createTextAttributesKey(externalName)
  }
}
