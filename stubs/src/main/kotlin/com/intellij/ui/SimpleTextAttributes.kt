// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

/** How a text fragment of a tree node is drawn. */
class SimpleTextAttributes private constructor() {
  companion object {
    @JvmField
    val REGULAR_ATTRIBUTES = SimpleTextAttributes()

    @JvmField
    val GRAY_ATTRIBUTES = SimpleTextAttributes()

    @JvmField
    val ERROR_ATTRIBUTES = SimpleTextAttributes()
  }
}
