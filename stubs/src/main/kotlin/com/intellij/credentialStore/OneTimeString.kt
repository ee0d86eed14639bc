// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.credentialStore

/** A secret that is read once: [toString] clears it unless asked to keep it. */
class OneTimeString(value: CharArray) {
  constructor(value: String) : this(value.toCharArray())

  private var chars: CharArray? = value.copyOf()

  fun toString(keepOriginal: Boolean): String {
    val text = String(chars ?: error("The secret was already read"))
    if (!keepOriginal) chars = null
    return text
  }

  override fun toString(): String = toString(false)
}
