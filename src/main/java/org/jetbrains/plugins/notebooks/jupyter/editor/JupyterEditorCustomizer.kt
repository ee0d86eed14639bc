/*
 * Extension point through which other plugins customize a Jupyter editor once it is created, given
 * its project, the editor and its virtual file.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

interface JupyterEditorCustomizer {
  fun onEditorCreated(project: Project, editor: Editor, virtualFile: VirtualFile)

  companion object {
    val EP: ExtensionPointName<JupyterEditorCustomizer> = ExtensionPointName("org.jetbrains.plugins.notebooks.jupyter.editorCustomizer")
  }
}
