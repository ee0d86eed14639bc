/*
 * Marks a Jupyter editor as initialized, and rejects non-Jupyter editors with
 * IllegalArgumentException.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor

object JupyterEditorInitializationFlag {
  fun install(editor: Editor) {
    require(editor.isJupyter)
    editor.putUserData(key, true)
  }
}
