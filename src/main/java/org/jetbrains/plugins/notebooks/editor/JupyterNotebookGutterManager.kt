/*
 * Adds execution-count markers to a notebook editor's gutter and keeps them current. install sets
 * up the gutter and the notebook view, then makes document edits, cell execution start and finish,
 * and output changes each call putHighlighters again; theme, notebook settings and gutter-icon
 * option changes instead update the gutter extra space. putHighlighters rebuilds from scratch: it
 * removes every highlighter whose renderer is InputExecutionCountGutterRenderer before adding one
 * per code cell, so repeated calls never pile up markers. Every listener and subscription is bound
 * to the editor's disposable and ends with it.
 */
package org.jetbrains.plugins.notebooks.editor

import com.intellij.application.options.editor.EditorOptionsListener
import com.intellij.ide.ui.LafManagerListener
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.ex.EditorGutterFreePainterAreaState
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.editor.markup.HighlighterTargetArea
import com.intellij.psi.PsiDocumentManager
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.core.impl.file.notebookOrNull
import org.jetbrains.plugins.notebooks.editor.settings.JUPYTER_DS_SETTINGS_TOPIC
import org.jetbrains.plugins.notebooks.editor.settings.JupyterDSSettingsChangeListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterCellExecutionListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterExecutionTask
import org.jetbrains.plugins.notebooks.jupyter.editor.jupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterOutputListener
import org.jetbrains.plugins.notebooks.ui.visualization.installNotebookEditorView
import org.jetbrains.plugins.notebooks.ui.visualization.notebookAppearance
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookGutterLineMarkerManager
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer
import org.jetbrains.plugins.notebooks.visualization.addEditorDocumentListener

class JupyterNotebookGutterManager {

  companion object {
    /**
     * Reads editor.notebook directly for the output listener, unlike initLineMarkers, which uses
     * notebookOrNull and skips execution events when no notebook is found.
     */
    fun install(editor: EditorImpl) {
      val gutterComponent = editor.gutterComponentEx
      gutterComponent.setRightFreePaintersAreaState(EditorGutterFreePainterAreaState.SHOW)
      gutterComponent.setPaintBackground(false)

      installNotebookEditorView(editor)

      // initLineMarkers ends with a first putHighlighters call, so counts appear without waiting
      // for an edit or an execution event.
      initLineMarkers(editor)
      NotebookGutterLineMarkerManager.install(editor)

      // Both output callbacks go through one private outputUpdated, which defers the rebuild and
      // the gutter repaint with invokeLater instead of running them inside the callback.
      val outputListener = object : JupyterOutputListener {
        private fun outputUpdated() {
          invokeLater {
            putHighlighters(editor)
            (editor.gutterComponentEx as JComponent).repaint()
          }
        }
        override fun outputUpdated(notebook: JupyterNotebook, pointer: NotebookIntervalPointer) = outputUpdated()
        override fun allOutputsUpdated(notebook: JupyterNotebook) = outputUpdated()
      }
      // Registered against editor.disposable, so the listener is removed when the editor is
      // disposed.
      editor.notebook.notebook.listeners.outputListeners.add(outputListener, editor.disposable)

      // The gutter extra space is recomputed on theme, notebook settings and gutter icon option changes.
      val gutterExtraSpaceManager = JupyterEditorGutterExtraSpaceManager(editor)

      ApplicationManager.getApplication().messageBus.connect(editor.disposable).apply {
        subscribe(LafManagerListener.TOPIC, LafManagerListener { gutterExtraSpaceManager.update() })
        subscribe(JUPYTER_DS_SETTINGS_TOPIC, JupyterDSSettingsChangeListener { _, _ -> gutterExtraSpaceManager.update() })
        subscribe(EditorOptionsListener.GUTTER_ICONS_CONFIGURABLE_TOPIC, EditorOptionsListener { gutterExtraSpaceManager.update() })
      }
    }

    private fun initLineMarkers(editor: EditorEx) {
      // Edits rebuild the markers synchronously, both on each change and once a bulk update has
      // finished.
      editor.addEditorDocumentListener(object : DocumentListener {
        override fun documentChanged(event: DocumentEvent) = putHighlighters(editor)
        override fun bulkUpdateFinished(document: Document) = putHighlighters(editor)
      })

      // Execution events are subscribed only when the editor has a project and a notebook; the
      // event's file is compared with this notebook, so runs in other notebooks are ignored.
      editor.project?.also { project ->
        editor.notebookOrNull?.also { notebook ->
          project.messageBus.connect((editor as EditorImpl).disposable).subscribe(JupyterCellExecutionListener.TOPIC, object : JupyterCellExecutionListener {
            override fun executionStarted(task: JupyterExecutionTask) {
              if (task.notebookVirtualFile == notebook) {
                invokeLater {
                  putHighlighters(editor)
                }
              }
            }

            override fun executionFinished(notebookVirtualFile: BackedNotebookVirtualFile) {
              if (notebookVirtualFile == notebook) {
                invokeLater {
                  putHighlighters(editor)
                }
              }
            }
          })
        }
      }

      putHighlighters(editor)
    }

    /**
     * Diff editors return before the removal step, so any markers they hold are left untouched.
     */
    fun putHighlighters(editor: EditorEx) {
      if (editor.editorKind == EditorKind.DIFF) return

      // Old markers are removed before the appearance check, so switching execution counts off
      // clears them on the next call.
      editor.markupModel.allHighlighters
        .filter { it.lineMarkerRenderer is InputExecutionCountGutterRenderer }
        .forEach { editor.markupModel.removeHighlighter(it) }

      if (!editor.notebookAppearance.shouldShowExecutionCounts()) {
        return
      }

      val notebookCellLines = NotebookCellLines.get(editor)
      // Returns after clearing, without adding anything, if there is no project, no PSI file or no
      // provider for the file's language.
      val executionCountProvider = editor.project
        ?.let(PsiDocumentManager::getInstance)
        ?.getPsiFile(editor.document)
        ?.language
        ?.let { NotebookCellExecutionCountProvider.forLanguage(it) }
        ?: return

      // Only CODE intervals get a marker; interval.ordinal is the cell number given to the
      // provider.
      for (interval in notebookCellLines.intervals) {
        if (interval.type == NotebookCellLines.CellType.CODE) {
          val startOffset = editor.document.getLineStartOffset(interval.lines.first)
          val endOffset = editor.document.getLineEndOffset(interval.lines.last)
          val executionCount = executionCountProvider.getCellExecutionCount(editor, interval.ordinal)?.toString() ?: "_"
          val highlighter = editor.markupModel.addRangeHighlighter(null, startOffset, endOffset, 901, HighlighterTargetArea.LINES_IN_RANGE)
          highlighter.lineMarkerRenderer = InputExecutionCountGutterRenderer(interval.lines, executionCount, interval.jupyterCellType == JupyterCellType.SQL)
        }
      }
    }
  }

}
