/*
 * Wraps an existing text editor so a notebook opens as one file editor, forwarding state,
 * navigation, user data, listeners and highlighting to it and adding a toolbar above it. Instances
 * come only from the companion factory. The factory ties the wrapped editor's lifetime to the
 * wrapper and, outside notebook viewer mode, installs popup menus and connects the mode listener
 * to the message bus and caret events. Outside callers reach the toolbar's kernel error balloon
 * through this class.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.codeHighlighting.BackgroundEditorHighlighter
import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.actionSystem.ActionGroup
import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.FileEditorStateLevel
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.pom.Navigatable
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.components.BorderLayoutPanel
import java.beans.PropertyChangeListener
import javax.swing.JComponent
import org.jetbrains.annotations.Nls
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettings
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettingsChangeListener
import org.jetbrains.plugins.notebooks.editor.settings.JUPYTER_DS_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleUtil
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NOTEBOOK_EDITOR_MODE
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.NotebookEditorModeListenerAdapter
import org.jetbrains.plugins.notebooks.ui.editor.actions.command.mode.currentMode

internal class JupyterFileEditor private constructor(private val textEditor: TextEditor) : TextEditor, JupyterDSSettingsChangeListener {

  /**
   * `editor` here resolves through getEditor to the wrapped editor's Editor, which works because
   * textEditor is assigned before this initializer runs.
   */
  private val editorModeListener: NotebookEditorModeListenerAdapter = NotebookEditorModeListenerAdapter(editor)
  private val jupyterFileEditorToolbar: JupyterFileEditorToolbar = JupyterFileEditorToolbar(textEditor)
  /**
   * Built once, on the first getComponent call; the toolbar object exists in every mode but is
   * placed above the text only outside notebook viewer mode.
   */
  private val jComponent = lazy {
    val simplePanel = JBUI.Panels.simplePanel(textEditor.component)
    if (!JupyterConsoleUtil.isNotebookViewerMode(textEditor.editor)) {
      simplePanel.addToTop(jupyterFileEditorToolbar)
    }
    simplePanel
  }

  override fun addPropertyChangeListener(listener: PropertyChangeListener) {
    textEditor.addPropertyChangeListener(listener)
  }

  override fun canNavigateTo(navigatable: Navigatable): Boolean {
    return textEditor.canNavigateTo(navigatable)
  }

  override fun dispose() {
    // The wrapped editor is also this editor's Disposer child, and the Disposer disposes it only once.
    Disposer.dispose(textEditor)
  }

  override fun getEditor(): Editor {
    return textEditor.editor
  }

  override fun getName(): @Nls(capitalization = Nls.Capitalization.Title) String {
    return textEditor.name
  }

  override fun getPreferredFocusedComponent(): JComponent? {
    return textEditor.preferredFocusedComponent
  }

  override fun <T : Any?> getUserData(key: Key<T>): T? {
    return textEditor.getUserData(key)
  }

  override fun isValid(): Boolean {
    return textEditor.isValid
  }

  override fun navigateTo(navigatable: Navigatable) {
    textEditor.navigateTo(navigatable)
  }

  override fun <T : Any?> putUserData(key: Key<T?>, value: T?) {
    textEditor.putUserData(key, value)
  }

  override fun removePropertyChangeListener(listener: PropertyChangeListener) {
    textEditor.removePropertyChangeListener(listener)
  }

  override fun getComponent(): JComponent {
    return jComponent.value
  }

  override fun isModified(): Boolean {
    // Always reports unmodified, whatever the wrapped editor's state.
    return false
  }

  override fun getFile(): VirtualFile {
    // A BackedVirtualFile is reported as its origin file; notebookFile below returns the wrapped
    // editor's file without that mapping.
    val file = textEditor.file
    return if (file is BackedVirtualFile) {
      file.originFile
    }
    else {
      file
    }
  }

  val notebookFile: VirtualFile
    get() = textEditor.file

  override fun getBackgroundHighlighter(): BackgroundEditorHighlighter? {
    return textEditor.backgroundHighlighter
  }

  override fun getStructureViewBuilder(): StructureViewBuilder? {
    return textEditor.structureViewBuilder
  }

  override fun getState(level: FileEditorStateLevel): FileEditorState {
    return textEditor.getState(level)
  }

  override fun setState(state: FileEditorState) {
    textEditor.setState(state)
  }

  override fun setState(state: FileEditorState, exactState: Boolean) {
    textEditor.setState(state, exactState)
  }

  override fun settingsChanged(before: JupyterDSSettings, after: JupyterDSSettings) {
  }

  companion object {
    /**
     * Registering textEditor as a Disposer child first means a later failure, or normal disposal
     * of the wrapper, also releases the wrapped editor.
     */
    fun createJupyterFileEditor(project: Project, textEditor: TextEditor): JupyterFileEditor {
      return JupyterFileEditor(textEditor).also {
        Disposer.register(it, textEditor)
        try {
          // In notebook viewer mode none of the menus, subscriptions or caret tracking below are
          // installed, matching the toolbar left out of the panel.
          if (!JupyterConsoleUtil.isNotebookViewerMode(textEditor.editor)) {
            (it.editor as? EditorEx)?.run {
              contextMenuGroupId = "JupyterEditorPopupActions"
              (ActionManager.getInstance().getAction("JupyterEditorGutterPopupActions") as? ActionGroup)?.let {
                gutterComponentEx.setGutterPopupGroup(it)
              }
            }

            // The connection is bound to the wrapper's lifetime, so both subscriptions end when it
            // is disposed.
            val connection = project.messageBus.connect(it)
            connection.subscribe(NOTEBOOK_EDITOR_MODE, it.editorModeListener)
            connection.subscribe(JUPYTER_DS_SETTINGS_TOPIC, it)

            // The caret listener is bound to the wrapped editor, which as a Disposer child of the
            // wrapper is released along with it.
            it.editor.caretModel.addCaretListener(it.editorModeListener, textEditor)
            // Pushes the current mode once so the listener starts in sync instead of waiting for
            // the first mode change event.
            it.editorModeListener.onModeChange(currentMode())
          }
        }
        catch (err: Throwable) {
          // release the half-initialized editor, keeping any disposal failure attached to the original error
          try {
            Disposer.dispose(it)
          }
          catch (err2: Throwable) {
            err.addSuppressed(err2)
          }
          throw err
        }
      }
    }
  }

  /**
   * Forwards to the toolbar even in viewer mode, where the toolbar exists but is not added to the
   * panel.
   */
  fun showErrorBalloonForKernelComboBoxAction(@NlsContexts.DialogMessage text: String) {
    jupyterFileEditorToolbar.showErrorBalloonForKernelComboBoxAction(text)
  }

}
