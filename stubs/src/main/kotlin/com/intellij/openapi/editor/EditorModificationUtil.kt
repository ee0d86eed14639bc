// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

import javax.swing.event.HyperlinkListener

/** Helpers of editing. */
object EditorModificationUtil {
  /** The hint that an editor shows when the user types into it while it is read-only: printed here. */
  @JvmStatic
  fun setReadOnlyHint(editor: Editor, message: String?, linkListener: HyperlinkListener?) {
    println("Read-only hint of ${editor.virtualFile?.name ?: "the editor"}: $message")
  }
}
