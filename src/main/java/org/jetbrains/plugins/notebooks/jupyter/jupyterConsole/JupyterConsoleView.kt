/*
 * Builds a Jupyter console tab on top of the language console, whose history viewer is a notebook
 * editor created by JupyterConsoleService for its last notebook file. The superclass constructor
 * calls doCreateHistoryEditor first; init then installs input history, tags the input editor and
 * file as a Python console with IPython enabled, and builds the panel around
 * createCenterComponent. Code entered through executeCode is appended to the history notebook as a
 * new code cell, committed, and run as the last cell. showPanel seeds a banner cell, runs it, and
 * returns the tab content.
 */
package org.jetbrains.plugins.notebooks.jupyter.jupyterConsole

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer
import com.intellij.execution.console.ConsoleHistoryController
import com.intellij.execution.console.ConsolePromptDecorator
import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewUtil
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.command.undo.UndoUtil
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.ScrollType
import com.intellij.openapi.editor.colors.ColorKey
import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.ex.EditorEx
import com.intellij.openapi.editor.impl.FoldingPopupManager
import com.intellij.openapi.fileEditor.TextEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiManager
import com.intellij.ui.content.Content
import com.jetbrains.python.console.PyConsoleRootType
import com.jetbrains.python.console.PyConsoleUtil
import com.jetbrains.python.console.PythonConsoleView
import com.jetbrains.python.console.completion.PythonConsoleAutopopupBlockingHandler
import com.jetbrains.python.parsing.console.PythonConsoleData
import com.jetbrains.python.PythonLanguage
import java.util.Locale
import javax.swing.JComponent
import org.jetbrains.plugins.notebooks.core.api.actions.NotebookCellLinesEditHelper
import org.jetbrains.plugins.notebooks.core.impl.actions.insertCells
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.notebook
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterConsoleCustomizer
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.jupyter.JupyterSyntaxHighlighter
import org.jetbrains.plugins.notebooks.jupyter.JupyterTemplateEditorHighlighter
import org.jetbrains.plugins.notebooks.jupyter.actions.CellRunMode
import org.jetbrains.plugins.notebooks.jupyter.actions.runCells
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines
import org.jetbrains.plugins.notebooks.visualization.NotebookEditorAppearanceProvider
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointerFactory

private val LOG: Logger = Logger.getInstance(JupyterConsoleView::class.java)

class JupyterConsoleView(
  project: Project,
  title: String,
  val realNotebookVirtualFile: BackedNotebookVirtualFile,
) : LanguageConsoleImpl(project, JupyterBundle.message("tab.title.JupyterConsole", title), PythonLanguage.getInstance()) {
  private var jupyterEditor: TextEditor? = null
  // Colors scheme taken from the history viewer in init; it feeds both the history highlighter and
  // the scheme wrapper set on the input editor.
  private var myScheme: EditorColorsScheme
  val myJupyterConsoleActionHandler: JupyterConsoleActionHandler

  private val jupyterConsolePanel: JupyterConsolePanel
  // Null when the history viewer's file is not a backed notebook file, in which case
  // createInitialCellAndExecute does nothing.
  val tempNotebookVirtualFile: BackedNotebookVirtualFile?

  val historyController: ConsoleHistoryController

  val content: Content
    get() = jupyterConsolePanel.content

  init {
    // Input history is stored under the Python console root type and bound to this console.
    historyController = ConsoleHistoryController(PyConsoleRootType.getInstance(), "", this)
    historyController.install()
    myScheme = historyViewer.getColorsScheme()
    tempNotebookVirtualFile = historyViewer.virtualFile?.let(BackedNotebookVirtualFile::takeIfBacked)

    // Flags the input editor for the Python console completion handler so it treats the editor as
    // a REPL input.
    this.consoleEditor.putUserData(PythonConsoleAutopopupBlockingHandler.REPL_KEY, Any())
    historyViewer.putUserData(ConsoleViewUtil.EDITOR_IS_CONSOLE_HISTORY_VIEW, true)
    this.virtualFile.putUserData(PythonConsoleView.CONSOLE_KEY, true)
    // IPython mode is switched on in the console data attached to the input file, so Python
    // console parsing of that file treats it as IPython input.
    val consoleData = PythonConsoleData()
    consoleData.setIPythonEnabled(true)
    this.virtualFile.putUserData(PyConsoleUtil.PYTHON_CONSOLE_DATA, consoleData)
    FoldingPopupManager.disableForEditor(historyViewer)
    this.myJupyterConsoleActionHandler = JupyterConsoleActionHandler(this)

    this.jupyterConsolePanel = JupyterConsolePanel(this)
    // createCenterComponent must run after myScheme and tempNotebookVirtualFile are set, because
    // it reads both.
    jupyterConsolePanel.setMainPanel(createCenterComponent())
    Disposer.register(this, jupyterConsolePanel)
    // jupyterEditor is assigned in doCreateHistoryEditor, which runs from the superclass
    // constructor, and is registered for disposal there; the property initializer resets it to null.
    jupyterEditor?.let { Disposer.register(this, it) }
  }

  // Runs from the superclass constructor, before this class's own initializers, so it can rely
  // only on the service and the project.
  override fun doCreateHistoryEditor(): EditorEx {
    val service = ApplicationManager.getApplication().service<JupyterConsoleService>()
    val lastNotebookVirtualFile = service.lastNotebookVirtualFile
    lastNotebookVirtualFile?.let {
      jupyterEditor = service.createJupyterEditor(project, it)
    }
    // Reached when the service has no last notebook file or cannot create an editor for it.
    if (jupyterEditor == null) {
      LOG.error("Jupyter Editor not found")
    }
    // Undo is disabled on the history document, so appended cells do not enter the user's undo
    // stack.
    jupyterEditor?.editor?.document?.let { UndoUtil.disableUndoFor(it) }
    jupyterEditor?.let { Disposer.register(this, it) }

    return jupyterEditor?.editor as EditorEx
  }


  // The banner cell is added and started before the content is created, so the tab opens with
  // output already on its way.
  fun showPanel(): Content {
    createInitialCellAndExecute()
    return jupyterConsolePanel.createContent()
  }

  private fun createInitialCellAndExecute() {
    if (tempNotebookVirtualFile == null) return
    ApplicationManager.getApplication().runWriteAction {
      CommandProcessor.getInstance().runUndoTransparentAction {
        // Both edits run in one undo-transparent write action. The new text starts with the "#%%"
        // cell marker, so the document holds exactly one code cell.
        historyViewer.document.setText("")
        historyViewer.document.setText("#%%\n$STARTING_STRING")
      }
    }
    // The commit is needed so that executeLastCell sees the new cell text in the cell intervals
    // and PSI.
    PsiDocumentManager.getInstance(project).commitDocument(historyViewer.document)
    executeLastCell()
  }

  override fun createCenterComponent(): JComponent {
    val centerComponent = super.createCenterComponent()
    with(historyViewer) {
      // The history viewer shows line markers and line numbers and gets a notebook highlighter
      // bound to the backing file.
      setRendererMode(true)
      settings.isLineMarkerAreaShown = true
      settings.isLineNumbersShown = true
      setHighlighter(JupyterTemplateEditorHighlighter(JupyterSyntaxHighlighter(), this@JupyterConsoleView.project, tempNotebookVirtualFile?.virtualFile, myScheme))
    }

    JupyterConsoleCustomizer.getInstance().addConsoleOutputInlayManager(historyViewer)

    // Daemon highlighting is disabled on the history file's PSI, leaving coloring to the
    // highlighter set above.
    PsiDocumentManager.getInstance(project).getPsiFile(historyViewer.document)?.let { psi ->
      DaemonCodeAnalyzer.getInstance(project).setHighlightingEnabled(psi, false)
    }

    consoleEditor.let {
      it.setColorsScheme(JupyterConsoleColorScheme(myScheme))
      it.gutter.closeAllAnnotations()
      val consolePromptDecorator = ConsolePromptDecorator(it)
      consolePromptDecorator.setMainPrompt(MAIN_PROMPT)
      consolePromptDecorator.setIndentPrompt(INDENT_PROMPT)

      // When an appearance provider exists, the prompt color matches the notebook gutter's
      // execution count color.
      NotebookEditorAppearanceProvider.create(it)?.let { appearanceProvider ->
        val promptForegroundColor = appearanceProvider.getGutterInputExecutionCountForegroundColor(myScheme)
        it.colorsScheme.setColor(ColorKey.find("CONSOLE_PROMPT_COLOR"), promptForegroundColor)
      }
      it.getGutter().registerTextAnnotation(consolePromptDecorator)
    }

    return centerComponent
  }

  fun executeCode(code: String?) {
    // Null, empty or whitespace-only input such as "   " adds no cell and runs nothing.
    if (code.isNullOrBlank()) return
    addNewCell(code)
    executeLastCell()
  }

  // Each missing piece (editor, backed file, view provider) logs an error and returns. A missing
  // edit helper or a null cell text returns silently.
  fun addNewCell(code: String, editor: Editor? = historyViewer) {
    if (editor == null) {
      LOG.error("Jupyter Editor not found")
      return
    }
    val jupyterFile = (editor as? EditorEx)?.virtualFile?.let(BackedNotebookVirtualFile::takeIfBacked) ?: kotlin.run {
      LOG.error("Virtual File for Jupyter Console Editor not found")
      return
    }
    val viewProvider = PsiManager.getInstance(project).findViewProvider(jupyterFile.virtualFile) ?: kotlin.run {
      LOG.error("View Provider for Jupyter Console Editor file not found")
      return
    }

    val cellType = NotebookCellLines.CellType.CODE
    // Turns the enum name into a display word for the command name, for example CODE becomes
    // "code" and then "Code".
    val cellTypeName = cellType.name.lowercase(Locale.ROOT).replaceFirstChar {
      if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
    }
    val actionName = JupyterBundle.message("add.cell.command.name", cellTypeName)

    val helper = NotebookCellLinesEditHelper.get(editor) ?: return
    val cellText = helper.makeCell(code, cellType) ?: return
    val project = project
    WriteCommandAction.writeCommandAction(project, viewProvider.getPsi(JupyterLanguage))
      .withName(actionName)
      .run<Throwable> {
        val document = (editor as EditorEx).document
        // The insertion index equals the current cell count, so the cell is appended at the end;
        // with 3 cells it goes in at index 3.
        document.insertCells(NotebookCellLines.get(editor), cellText, jupyterFile.notebook.cells.size)

        editor.scrollingModel.scrollToCaret(ScrollType.MAKE_VISIBLE)
      }
    // The commit runs after the write command so that executeLastCell reads an interval list that
    // contains the new cell.
    PsiDocumentManager.getInstance(project).commitDocument((editor as EditorEx).document as Document)
  }

  private fun executeLastCell() {
    val editor = historyViewer
    // The last interval is the cell just appended or seeded. This relies on addNewCell or
    // createInitialCellAndExecute running right before.
    val lastCell = NotebookCellLines.get(editor).intervals.last()
    val cellPointer = NotebookIntervalPointerFactory.get(editor).create(lastCell)
    // The cell is run in the temporary history notebook, and the real notebook file is passed to
    // runCells as well.
    runCells(project, listOf(cellPointer), editor, tempNotebookVirtualFile!!, CellRunMode.RUN, realNotebookVirtualFile)
  }

  override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT

  companion object {
    /**
     * Both prompts are 13 characters wide, so continuation lines line up under the main prompt.
     */
    private const val MAIN_PROMPT = "     In [ ]: "
    private const val INDENT_PROMPT = "        ...: "

    /**
     * Code for the first cell, which prints the IPython banner.
     */
    private const val STARTING_STRING = "print(get_ipython().banner)"
  }
}
