/*
 * Opens a DSTableFileEditor for every DSTableVirtualFile, and HIDE_DEFAULT_EDITOR hides the
 * platform's default editor for those files. DumbAware keeps it usable while indexing runs.
 */
package org.jetbrains.plugins.notebooks.tables.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class DSTableFileEditorProvider : FileEditorProvider, DumbAware {
  private val EDITOR_TYPE_ID = "DSTableFileEditor"

  override fun accept(project: Project, file: VirtualFile) = file is DSTableVirtualFile

  /**
   * accept is only a type check and reads no model state, so it needs no read action.
   */
  override fun acceptRequiresReadAction() = false

  override fun createEditor(project: Project, file: VirtualFile): FileEditor =
    DSTableFileEditor(project, file as DSTableVirtualFile)

  override fun getEditorTypeId() = EDITOR_TYPE_ID

  override fun getPolicy() = FileEditorPolicy.HIDE_DEFAULT_EDITOR
}
