// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.editor.Editor

/** A file editor that shows a text editor. */
interface TextEditor : FileEditor {
  val editor: Editor
}
