// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.project.Project

/** The IDE's editor tabs of a project, with their windows. */
open class PsiAwareFileEditorManagerImpl(project: Project) : FileEditorManager(project) {
  val currentWindow: EditorWindow get() = EditorWindow(this)

  fun openFileEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): List<FileEditor> = openEditor(descriptor, focusEditor)
}
