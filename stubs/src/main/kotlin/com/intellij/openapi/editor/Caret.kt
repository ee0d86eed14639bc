// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** A caret of an editor. */
interface Caret {
  val offset: Int
  fun moveToOffset(offset: Int)
}
