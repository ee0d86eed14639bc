// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl.text

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import java.awt.datatransfer.Transferable

/** The editor's plain drop of files: opens them (the stand-in opens nothing). */
class FileDropHandler(private val editor: Editor?) {
  fun handleDrop(t: Transferable, project: Project?, editorWindow: Any?) {}
}
