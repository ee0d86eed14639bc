// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor.impl

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.util.UserDataHolderBase
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** A file editor that shows a fixed component. */
open class JComponentFileEditor(private val file: VirtualFile, private val component: JComponent) : UserDataHolderBase(), FileEditor {
  override fun getFile(): VirtualFile = file
  override fun getComponent(): JComponent = component
  override fun getPreferredFocusedComponent(): JComponent = component
  override fun getName(): String = file.name
  override fun setState(state: FileEditorState) {}
  override fun isModified(): Boolean = false
  override fun isValid(): Boolean = true
  override fun addPropertyChangeListener(listener: PropertyChangeListener) {}
  override fun removePropertyChangeListener(listener: PropertyChangeListener) {}
  override fun dispose() {}
}
