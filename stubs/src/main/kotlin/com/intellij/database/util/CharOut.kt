// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.util

/** Where extracted text goes. */
interface CharOut {
  fun append(text: CharSequence): CharOut

  object Util {
    /** Keeps the text: its toString() is all that was appended. */
    @JvmStatic
    fun newSink(): CharOut = object : CharOut {
      private val text = StringBuilder()
      override fun append(text: CharSequence): CharOut = also { this.text.append(text) }
      override fun toString() = text.toString()
    }
  }
}
