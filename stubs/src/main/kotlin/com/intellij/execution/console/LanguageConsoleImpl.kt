// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.console

import com.intellij.execution.filters.Filter
import com.intellij.lang.Language
import com.intellij.openapi.Disposable
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.testFramework.LightVirtualFile
import java.awt.BorderLayout
import javax.swing.JComponent
import javax.swing.JPanel

/** A console: the history viewer over the input editor, whose text is the console's file. */
open class LanguageConsoleImpl(override val project: Project, var title: String, val language: Language) : JPanel(BorderLayout()), Disposable,
                                                                                                           LanguageConsoleView {
  override val virtualFile: VirtualFile = LightVirtualFile(title, null, "")
  override val consoleEditor: EditorEx = EditorImpl(DocumentImpl(""), project, virtualFile)
  override val historyViewer: EditorEx = doCreateHistoryEditor()
  override val editorDocument: Document get() = consoleEditor.document
  val filters = ArrayList<Filter>()

  protected open fun doCreateHistoryEditor(): EditorEx = EditorImpl(DocumentImpl(""), project, null)

  /** The history viewer above the input editor. */
  protected open fun createCenterComponent(): JComponent = JPanel(BorderLayout()).apply {
    add(historyViewer.contentComponent, BorderLayout.CENTER)
    add(consoleEditor.contentComponent, BorderLayout.SOUTH)
  }

  /**
   * This stub only keeps the filter in a list that nothing here runs, unlike the platform's
   * console, which applies its message filters to printed output to make links.
   */
  fun addMessageFilter(filter: Filter) {
    filters.add(filter)
  }

  open fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.EDT

  override fun dispose() {
    (consoleEditor as? EditorImpl)?.release()
  }
}
