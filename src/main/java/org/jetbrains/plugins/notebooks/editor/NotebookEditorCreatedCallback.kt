/*
 * Extension point through which other plugins run code once a notebook editor is set up. call
 * passes the editor to every registered extension in turn.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName

interface NotebookEditorCreatedCallback {
  fun editorCreated(editor: Editor)

  companion object {
    private const val ID = "org.jetbrains.plugins.notebooks.editor.notebookEditorCreatedCallback"
    private val EP_NAME = ExtensionPointName.create<NotebookEditorCreatedCallback>(ID)
    fun call(editor: Editor) {
      for (callback in EP_NAME.extensions) {
        callback.editorCreated(editor)
      }
    }
  }
}
