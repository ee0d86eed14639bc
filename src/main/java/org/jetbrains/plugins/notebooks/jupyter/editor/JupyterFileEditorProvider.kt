/*
 * Supplies the editor for files of JupyterFileType and hides the platform's default editor for
 * them. createEditor resolves the backing notebook file, or shows a centered error label if none
 * is found. Otherwise it records load statistics, builds the concrete editor through the subclass
 * hook and ties it to the project's notebook disposable unless the file is in viewer mode. It then
 * schedules caret placement and a PSI consistency check, and stores the editor and backing file as
 * user data on the opened file. Edits to the document refresh debugger cell positions while the
 * notebook is being debugged.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.ReadAction
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.fileEditor.FileEditor
import com.intellij.openapi.fileEditor.FileEditorPolicy
import com.intellij.openapi.fileEditor.FileEditorProvider
import com.intellij.openapi.fileEditor.FileEditorState
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.fileEditor.impl.JComponentFileEditor
import com.intellij.openapi.fileEditor.impl.text.TextEditorState
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.xdebugger.XDebuggerManager
import com.intellij.xdebugger.impl.breakpoints.XBreakpointManagerImpl
import java.awt.BorderLayout
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.SwingConstants
import org.jdom.Element
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.NOTEBOOK_VIRTUAL_FILE_KEY
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.core.impl.file.originFile
import org.jetbrains.plugins.notebooks.fus.JupyterFeatureCollectorManager
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import org.jetbrains.plugins.notebooks.jupyter.JupyterInlayProgressStatusManager
import org.jetbrains.plugins.notebooks.jupyter.actions.isUnderDebugger
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.getOriginalVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.debugger.JupyterDebugCellIdManager
import org.jetbrains.plugins.notebooks.jupyter.jupyterConsole.JupyterConsoleUtil
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterFile
import org.jetbrains.plugins.notebooks.jupyter.variables.inline.JupyterInlineService
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines

/**
 * Subclasses supply only the concrete editor; the final createEditor wraps it with shared setup.
 */
abstract class JupyterFileEditorProvider : FileEditorProvider, DumbAware {

  /**
   * Called only after the backing notebook file has been resolved, so the file passed here is
   * never null.
   */
  internal abstract fun createJupyterFileEditor(project: Project, file: BackedNotebookVirtualFile): JupyterFileEditor

  final override fun createEditor(project: Project, file: VirtualFile): FileEditor {
    // A file that is already backed is used directly; otherwise a backing file is looked up for
    // it.
    val notebookSourceFile = BackedNotebookVirtualFile.takeIfBacked(file) ?: BackedNotebookVirtualFile.find(file)
    // With no backing notebook, a plain component editor shows the corrupted-file message, and
    // none of the later setup runs.
    if (notebookSourceFile == null) {
      val panel = JPanel(BorderLayout())
      panel.add(JLabel(JupyterBundle.message("jupyter.corrupted.file.message"), SwingConstants.CENTER), BorderLayout.CENTER)
      return JComponentFileEditor(file, panel)
    }

    JupyterFeatureCollectorManager.getInstance().startLoadNotebook(file)
    JupyterFeatureCollectorManager.getInstance().collectNoteInfo(notebookSourceFile.notebook)
    val editor = createJupyterFileEditor(project, notebookSourceFile)

    // In notebook viewer mode the editor is not registered with the project's notebook disposable.
    if (!JupyterConsoleUtil.isNotebookViewerMode(file)) {
      Disposer.register(NotebookDisposable.forProject(project), editor)
    }
    moveCaret(project, editor)
    for (customizer in JupyterEditorCustomizer.EP.extensionList) {
      customizer.onEditorCreated(project, editor.editor, notebookSourceFile.file)
    }
    // The check runs only once the document is committed, so the PSI reflects the current text; it
    // is skipped when the editor has no project.
    editor.editor.project?.let {
      PsiDocumentManager.getInstance(it)?.performForCommittedDocument(editor.editor.document) {
        checkEditorAndPsi(editor.editor, notebookSourceFile.notebook)
      }
    }
    // disposeEditor clears this key on the original virtual file.
    file.putUserData(JUPYTER_EDITOR_KEY, editor.editor)
    file.putUserData(NOTEBOOK_VIRTUAL_FILE_KEY, notebookSourceFile)
    initDebuggerListener(project, editor, notebookSourceFile)
    return editor
  }

  /**
   * A missing project or a PSI file that is not a JupyterFile throws IllegalStateException, while
   * a cell-count mismatch is only logged. For example, a notebook with 3 cells but 2 line
   * intervals logs an error and continues.
   */
  private fun checkEditorAndPsi(editor: Editor, notebook: JupyterNotebook) {
    val project = checkNotNull(editor.project) { "project must be not null" }

    val psiFile = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)
    check(psiFile is JupyterFile) { "psi file must be Jupyter File, but it isn't. The actual value is: $psiFile" }

    // The intervals are read inside a read action.
    val intervals = runReadAction {
      NotebookCellLines.get(editor).intervals
    }

    if (notebook.cells.size != intervals.size) {
      thisLogger().error("size of intervals should be equal to the size of nb cells")
    }
  }

  /**
   * The platform's default disposal runs first, and then the editor reference stored on the
   * original file is removed.
   */
  override fun disposeEditor(editor: FileEditor) {
    super.disposeEditor(editor)

    val originalVirtualFile = editor.file?.getOriginalVirtualFile()
    originalVirtualFile?.putUserData(JUPYTER_EDITOR_KEY, null)

    // Only text editors have progress-status state to release, so the corrupted-file fallback
    // panel skips this step.
    if (editor is TextEditor) {
      onEditorDispose(editor.editor)
    }
  }

  private fun onEditorDispose(editor: Editor) {
    val project = editor.project ?: return
    JupyterInlayProgressStatusManager.getInstance(project).disposeEditor(editor)
  }

  /**
   * Placement is deferred to a later event-queue pass under a read action. It silently does
   * nothing if the editor has become invalid, there are no cells, or the first cell has no
   * selection offset.
   */
  private fun moveCaret(project: Project, textEditor: JupyterFileEditor) {
    ApplicationManager.getApplication().invokeLater {
      ReadAction.run<RuntimeException> {
        if (!textEditor.isValid) return@run

        val cells = getCells(project, BackedNotebookVirtualFile.takeIfBacked(textEditor.notebookFile)) ?: return@run

        val firstCell = cells.getOrNull(0) ?: return@run
        val offset = firstCell.cellSelectionOffset ?: return@run
        textEditor.getEditor().caretModel.primaryCaret.moveToOffset(offset)
      }
    }
  }

  /**
   * Breakpoint highlighters and inline variables are refreshed once at creation. The document
   * listener is registered with the editor as its disposable parent, so it is removed when the
   * editor is disposed.
   */
  private fun initDebuggerListener(project: Project, editor: TextEditor, notebookSourceFile: BackedNotebookVirtualFile) {
    updateBreakpointsUI(project, notebookSourceFile)
    JupyterInlineService.getInstance(project).updateEditor(notebookSourceFile.file, editor.editor)
    editor.editor.document.addDocumentListener(object : DocumentListener {
      override fun documentChanged(event: DocumentEvent) {
        // Positions are recalculated on every edit, but only while the notebook is under the
        // debugger.
        if (isUnderDebugger(project, notebookSourceFile)) {
          JupyterDebugCellIdManager.getInstance(project).updatePositions(project, notebookSourceFile)
        }
      }
    }, editor)
  }

  // Recreates the highlighters of Jupyter line breakpoints set in the origin document
  private fun updateBreakpointsUI(project: Project, notebookSourceFile: BackedNotebookVirtualFile) {
    val breakpointManager = XDebuggerManager.getInstance(project).breakpointManager
    val lineBreakpointManager = (breakpointManager as XBreakpointManagerImpl).lineBreakpointManager
    val document = FileDocumentManager.getInstance().getDocument(notebookSourceFile.originFile)
    if (document != null) {
      lineBreakpointManager.getDocumentBreakpoints(document).forEach { breakpoint ->
        if (breakpoint.type.id == "jupyter-line") {
          // A breakpoint may have no highlighter yet, hence the safe call before updateUI redraws
          // it.
          breakpoint.highlighter?.dispose()
          breakpoint.updateUI()
        }
      }
    }
  }

  /**
   * Acceptance depends only on the file type, not on the project or the file's contents.
   */
  override fun accept(project: Project, file: VirtualFile): Boolean {
    return file.fileType == JupyterFileType
  }

  override fun getEditorTypeId(): String {
    return "jupyter-editor"
  }

  override fun getPolicy(): FileEditorPolicy {
    // The standard text editor tab is not shown alongside this editor.
    return FileEditorPolicy.HIDE_DEFAULT_EDITOR
  }

  /**
   * The stored element is ignored, so a fresh default state is returned and nothing is restored
   * from it.
   */
  override fun readState(sourceElement: Element, project: Project, file: VirtualFile): FileEditorState {
    return TextEditorState()
  }

}
