// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.ui

/** The kind of a message balloon. */
class MessageType private constructor(val name: String) {
  override fun toString() = name

  companion object {
    @JvmField
    val ERROR = MessageType("ERROR")

    @JvmField
    val INFO = MessageType("INFO")

    @JvmField
    val WARNING = MessageType("WARNING")
  }
}
