// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.command.undo

import com.intellij.openapi.editor.Document
import com.intellij.openapi.util.Key

object UndoUtil {
  @JvmField
  val DONT_RECORD_UNDO: Key<Boolean> = Key.create("DONT_RECORD_UNDO")

  /** Marks a document whose changes undo leaves out. */
  @JvmStatic
  fun disableUndoFor(document: Document) = document.putUserData(DONT_RECORD_UNDO, true)
}
