// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The carets of an editor; this editor has one. */
interface CaretModel {
  val offset: Int
  val currentCaret: Caret
  fun moveToOffset(offset: Int)
}
