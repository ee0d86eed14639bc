// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.codeHighlighting.BackgroundEditorHighlighter
import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.openapi.Disposable
import com.intellij.openapi.util.UserDataHolder
import com.intellij.openapi.vfs.VirtualFile
import java.beans.PropertyChangeListener
import javax.swing.JComponent

/** An editor of one file, shown in an editor tab. */
interface FileEditor : UserDataHolder, Disposable {
  fun getFile(): VirtualFile?
  fun getComponent(): JComponent
  fun getPreferredFocusedComponent(): JComponent?
  fun getName(): String
  fun setState(state: FileEditorState)
  fun setState(state: FileEditorState, exactState: Boolean) = setState(state)
  fun getState(level: FileEditorStateLevel): FileEditorState = FileEditorState.INSTANCE
  fun getBackgroundHighlighter(): BackgroundEditorHighlighter? = null
  fun getStructureViewBuilder(): StructureViewBuilder? = null
  fun isModified(): Boolean
  fun isValid(): Boolean
  fun addPropertyChangeListener(listener: PropertyChangeListener)
  fun removePropertyChangeListener(listener: PropertyChangeListener)
}
