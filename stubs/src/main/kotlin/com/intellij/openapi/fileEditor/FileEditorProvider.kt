// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.project.Project
import org.jdom.Element
import com.intellij.openapi.vfs.VirtualFile

/** Extension `fileEditorProvider`: makes the editors of the files it accepts. */
interface FileEditorProvider {
  fun accept(project: Project, file: VirtualFile): Boolean
  fun acceptRequiresReadAction(): Boolean = true
  fun createEditor(project: Project, file: VirtualFile): FileEditor
  fun getEditorTypeId(): String
  fun getPolicy(): FileEditorPolicy
  fun disposeEditor(editor: FileEditor) = com.intellij.openapi.util.Disposer.dispose(editor)
  fun readState(sourceElement: Element, project: Project, file: VirtualFile): FileEditorState = FileEditorState.INSTANCE
}
