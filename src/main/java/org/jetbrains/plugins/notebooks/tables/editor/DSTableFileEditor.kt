/*
 * Exposes a DsTablePanel as an IDE file editor for a DSTableVirtualFile. The panel serves as both
 * the component and the focus target, and the file is read back from it. The editor keeps no other
 * state: it reports never modified and always valid, and ignores restored state.
 */
package org.jetbrains.plugins.notebooks.tables.editor

import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.UserDataHolderBase
import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.tables.DSTableBundle

/**
 * Used by DSTableVirtualFile as the output data's tab name when a viewer has no static table data.
 */
val DEFAULT_EDITOR_TAB_NAME = DSTableBundle.message("ds.table.editor.tab.name")

class DSTableFileEditor(project: Project, file: DSTableVirtualFile) : UserDataHolderBase(), FileEditor {

  // Listeners are only stored here; nothing in this class fires property changes.
  private val propertyChangeSupport = PropertyChangeSupport(this)
  private val tablePanel: DsTablePanel

  init {
    tablePanel = DsTablePanel(project, file)
    // Registering the panel as a child disposable disposes it along with this editor, even though
    // dispose itself does nothing.
    Disposer.register(this, tablePanel)
  }

  override fun getFile(): DSTableVirtualFile = tablePanel.tableVirtualFile

  override fun getComponent(): JComponent = tablePanel

  override fun getPreferredFocusedComponent(): JComponent = tablePanel

  override fun getName(): String = DSTableBundle.getMessage("ds.table.editor.type.name")

  override fun setState(state: FileEditorState) = Unit

  override fun isModified() = false

  override fun isValid() = true

  override fun addPropertyChangeListener(listener: PropertyChangeListener) = propertyChangeSupport.addPropertyChangeListener(listener)

  override fun removePropertyChangeListener(listener: PropertyChangeListener) = propertyChangeSupport.removePropertyChangeListener(listener)

  override fun dispose() = Unit
}
