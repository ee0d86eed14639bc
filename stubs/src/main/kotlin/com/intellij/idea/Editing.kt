// Stand-in for the host IDE's start: does the host's part and no more.
package com.intellij.idea

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.openapi.vfs.VirtualFileManager

/** The start's editor steps: one editor at a time, over a file's document, as the user works in it. */
internal object Editing {
  private var editor: EditorImpl? = null

  /** The editor of another kind that is open instead of a text editor, and its file: `--print` shows it as `--open` did. */
  private var other: Pair<com.intellij.openapi.vfs.VirtualFile, com.intellij.openapi.fileEditor.FileEditor>? = null

  private fun editor() = editor ?: error("No editor is open: --open a file first")

  /** The editor open, if any: `$editor` on the command line. */
  val current: EditorImpl? get() = editor

  fun open(project: Project, target: String) {
    val file = if ("://" in target) VirtualFileManager.getInstance().findFileByUrl(target)
    else LocalFileSystem.getInstance().findFileByPath(java.io.File(target).absolutePath)
    file ?: error("No file $target")
    val document = FileDocumentManager.getInstance().getDocument(file) as? DocumentEx ?: error("$file has no text")
    // A file of the local file system opens in the text editor of a registered provider that accepts it, as the
    // host's editor manager does (a notebook in the notebook editor); a URL opens its file as plain text. An editor of
    // another kind (such as one that tells of a corrupted file) is shown as it is, with no text editor.
    val provided = if ("://" in target) null
    else ExtensionPointName<com.intellij.openapi.fileEditor.FileEditorProvider>("com.intellij.fileEditorProvider").extensionList
      .firstOrNull { it.accept(project, file) }?.createEditor(project, file)
    editor?.release()
    val shown = provided?.takeIf { it !is com.intellij.openapi.fileEditor.TextEditor }
    editor = if (shown != null) null
    else (provided as? com.intellij.openapi.fileEditor.TextEditor)?.editor as? EditorImpl ?: EditorImpl(document, project, file)
    com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).selectedTextEditor = editor
    other = shown?.let { file to it }
    if (shown != null) return println("Opened " + describeOther())
    com.intellij.openapi.editor.EditorFactory.created(editor!!)
    println("Opened ${editor!!.virtualFile?.url ?: file.url} (${file.fileType.name}):")
    print()
  }

  fun caret(position: String) {
    val line = position.substringBefore(':').toInt() - 1
    val column = position.substringAfter(':', "1").toInt() - 1
    editor().caretModel.moveToLogicalPosition(LogicalPosition(line, column))
  }

  fun type(text: String) {
    val editor = editor()
    WriteCommandAction.writeCommandAction(editor.project).withName("Typing").run<Throwable> {
      // The text goes in at once, with no typed handlers, so no closing quotes or brackets are
      // added; in the IDE, each typed character runs TypedAction's handlers.
      editor.document.insertString(editor.caretModel.offset, text.replace("\\n", "\n"))
      editor.caretModel.moveToOffset(editor.caretModel.offset + text.replace("\\n", "\n").length)
    }
    EditorSteps.inline(com.intellij.codeInsight.inline.completion.InlineCompletionEvent.DocumentChange(text, editor))
  }

  /** Invokes a registered action on the editor, or an editor action (its handlers), with the editor's data, as a shortcut does. */
  fun action(id: String) {
    val editor = editor()
    val context = com.intellij.ide.DataManager.getInstance().getDataContext(editor.contentComponent)
    val action = ActionManager.getInstance().getAction(id)
    // The host's editor actions (no action, or one that runs the handlers of its id) run as a key in the editor.
    if ((action == null || action is com.intellij.openapi.editor.actionSystem.EditorAction) &&
        EditorActionManager.getInstance().hasActionHandler(id)) {
      editorAction(editor, id, context)
      com.intellij.openapi.actionSystem.ex.ActionManagerEx.getInstanceEx().lastPreformedActionId = id
      return
    }
    action ?: error("No action $id")
    // As in the host, the event's presentation starts from the action's template (its text from plugin.xml).
    val event = AnActionEvent(editor.project, context).apply { presentation.text = action.templateText }
    action.update(event)
    if (!event.presentation.isEnabled) {
      println("Action $id is disabled here")
      return
    }
    editor.project?.messageBus?.syncPublisher(com.intellij.openapi.actionSystem.ex.AnActionListener.TOPIC)?.beforeActionPerformed(action, event)
    CommandProcessor.getInstance().lastCommandName = null
    action.actionPerformed(event)
    com.intellij.openapi.actionSystem.ex.ActionManagerEx.getInstanceEx().lastPreformedActionId = id
    println("Action $id: ${CommandProcessor.getInstance().lastCommandName ?: "done"}, caret at line ${editor.caretModel.logicalPosition.line + 1}${selection(editor)}")
  }

  /** An editor action (a key in the editor): its handler chain runs in a command when it is enabled. */
  private fun editorAction(editor: EditorImpl, id: String, context: DataContext) {
    val handler = EditorActionManager.getInstance().getActionHandler(id)
    if (!handler.isEnabled(editor, null, context)) {
      println("Editor action $id is disabled here")
      return
    }
    CommandProcessor.getInstance().executeCommand(editor.project, { handler.execute(editor, null, context) }, null, null)
    val position = editor.caretModel.logicalPosition
    println("Editor action $id: caret at line ${position.line + 1}, column ${position.column + 1}${selection(editor)}")
  }

  private fun selection(editor: EditorImpl) = editor.selectionModel.selectedText?.let { ", selected '${it.replace("\n", "\\n")}'" } ?: ""

  private fun describeOther() = other!!.let { (file, shown) -> "${file.url} (${file.fileType.name}): ${describe(shown.component)}" }

  /**
   * Prints the editor as the user sees it: the text; left of it the marks that the highlighters' line-marker renderers
   * paint in the gutter (their drawn texts), and between the lines the block inlays (the buttons and labels they show;
   * buttons in parentheses appear only under the mouse), after the ends of lines the inlays such as inline values in grey: `<...>`.
   */
  fun print() {
    if (other != null) return println(describeOther())
    val editor = editor()
    val document = editor.document
    val gutter = HashMap<Int, String>()
    for (highlighter in editor.markupModel.allHighlighters) {
      val renderer = highlighter.lineMarkerRenderer ?: continue
      val line = document.getLineNumber(highlighter.startOffset)
      val drawn = ArrayList<String>()
      // Only drawString calls are caught, so a marker that paints just an icon leaves no text
      // here, though the IDE shows it.
      val graphics = object : javax.swing.DebugGraphics(java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics()) {
        override fun drawString(text: String, x: Int, y: Int) {
          drawn.add(text)
        }
      }
      val lines = document.getLineNumber(highlighter.endOffset) - line + 1
      renderer.paint(editor, graphics, java.awt.Rectangle(0, line * editor.lineHeight, 60, lines * editor.lineHeight))
      if (drawn.isNotEmpty()) gutter.merge(line, drawn.joinToString(" ")) { a, b -> "$a $b" }
    }
    val width = gutter.values.maxOfOrNull { it.length }?.plus(1) ?: 0
    val inlays = editor.inlayModel.getBlockElementsInRange(0, document.textLength)
    fun printInlays(line: Int, placement: com.intellij.openapi.editor.Inlay.Placement) = inlays
      .filter { it.placement == placement && document.getLineNumber(it.offset) == line }
      .forEach { println("  ${" ".repeat(width)}~ ${describe(it.renderer)}") }
    document.text.lines().forEachIndexed { line, text ->
      printInlays(line, com.intellij.openapi.editor.Inlay.Placement.ABOVE_LINE)
      val after = if (line >= document.lineCount) emptyList()
      else editor.inlayModel.getAfterLineEndElementsInRange(document.getLineStartOffset(line), document.getLineEndOffset(line),
                                                           com.intellij.openapi.editor.EditorCustomElementRenderer::class.java)
      println("  ${(gutter[line] ?: "").padStart(width)}| $text" + after.sortedBy { it.offset }.joinToString("") { "  <${it.renderer}>" })
      printInlays(line, com.intellij.openapi.editor.Inlay.Placement.BELOW_LINE)
    }
  }

  /**
   * What a block inlay shows: the texts of the buttons and labels of its component, and what its views and text panes show
   * (such as a cell's outputs), each with the kind that shows it (the nearest own class around it): a text, HTML, an image's size, a web page.
   */
  private fun describe(renderer: Any): String {
    val component = renderer as? java.awt.Component
      ?: runCatching { renderer.javaClass.getMethod("getComponent").invoke(renderer) as? java.awt.Component }.getOrNull()
      ?: return renderer.javaClass.simpleName
    fun texts(c: java.awt.Component, kind: String?): List<String> {
      val own = c.javaClass.takeUnless { it.name.startsWith("javax.swing.") || it.name.startsWith("java.awt.") }?.simpleName ?: kind
      val shown = when (c) {
        is org.intellij.images.ui.ImageComponent -> c.document.value?.let { "image ${it.width}x${it.height}" }
        is javax.swing.text.JTextComponent -> ((c as? javax.swing.JEditorPane)?.let { pane -> Regex("(?s)<body>(.*)</body>").find(pane.text) }
          ?.groupValues?.get(1)?.lines()?.joinToString("") { it.trim() } ?: c.document.getText(0, c.document.length).trim()).takeIf { c.isVisible }
        else -> (c as? javax.swing.JComponent)?.getClientProperty(com.intellij.ui.jcef.JBCefBrowserBase::class.java)
          ?.let { browser -> (browser as com.intellij.ui.jcef.JBCefBrowserBase).let { "web page ${it.cefBrowser.getURL()}" + (it.html?.let { html -> ": $html" } ?: "") } }
      }
      if (!shown.isNullOrBlank()) return listOf("${own ?: c.javaClass.simpleName}: ${shown.trimEnd().replace("\n", "\\n")}")
      return when (c) {
        is javax.swing.AbstractButton -> listOfNotNull(c.text?.takeIf { it.isNotEmpty() }?.let { if (c.isVisible) "[$it]" else "([$it])" })
        is com.intellij.openapi.actionSystem.impl.ActionButtonWithText -> listOf("[${c.text}]")
        is javax.swing.JLabel -> listOfNotNull(c.text?.takeIf { c.isVisible && it.isNotEmpty() })
        is javax.swing.JProgressBar -> if (c.isVisible) listOf("[running...]") else emptyList()
        is java.awt.Container -> c.components.flatMap { texts(it, own) }
        else -> emptyList()
      }
    }
    return "-- ${texts(component, null).joinToString(" ")} --".replace("--  --", "----")
  }

  /** Clicks the button [label] of the block inlay at [line]: the click on its panel moves the caret there first. */
  fun click(line: Int, label: String) {
    val editor = editor()
    val document = editor.document
    for (inlay in editor.inlayModel.getBlockElementsInRange(0, document.textLength)) {
      if (document.getLineNumber(inlay.offset) != line - 1) continue
      val panel = runCatching { inlay.renderer.javaClass.getMethod("getComponent").invoke(inlay.renderer) as? javax.swing.JComponent }
                    .getOrNull() ?: continue
      val button = generateSequence(listOf<java.awt.Component>(panel)) { level -> level.flatMap { (it as? java.awt.Container)?.components?.toList().orEmpty() }.ifEmpty { null } }
        .flatten().filterIsInstance<javax.swing.AbstractButton>().firstOrNull { it.text == label } ?: continue
      panel.setLocation(0, editor.logicalPositionToXY(LogicalPosition(line - 1, 0)).y)
      val click = java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false)
      // The panel's listeners get these events directly, at a fixed point, not through AWT's event
      // queue as a real click would.
      panel.mouseListeners.forEach { it.mouseEntered(click); it.mouseClicked(click) }
      CommandProcessor.getInstance().lastCommandName = null
      button.doClick()
      println("Clicked $label at line $line: ${CommandProcessor.getInstance().lastCommandName ?: "done"}, caret at line ${editor.caretModel.logicalPosition.line + 1}")
      return
    }
    error("No button $label at line $line")
  }

  /**
   * Shows the structure view of the editor's file (View | Tool Windows | Structure): the tree that the registered
   * `lang.psiStructureViewFactory` of the file's language builds, printed with its nodes' texts.
   */
  fun structure() {
    val editor = editor()
    val file = com.intellij.psi.PsiDocumentManager.getInstance(editor.project!!).getPsiFile(editor.document) ?: error("No PSI file for ${editor.virtualFile}")
    val builder = com.intellij.lang.PsiStructureViewFactory.EP_NAME.extensions.filter { it.language == file.language.id }
      .firstNotNullOfOrNull { it.instance.getStructureViewBuilder(file) }
    val root = (builder as? com.intellij.ide.structureView.TreeBasedStructureViewBuilder)?.createStructureViewModel(editor)?.root
    println("Structure of ${file.name}:" + if (root == null) " nothing to show" else "")
    fun show(element: com.intellij.ide.structureView.StructureViewTreeElement, depth: Int) {
      println("  ".repeat(depth + 1) + element.presentation.getPresentableText())
      element.children.forEach { show(it, depth + 1) }
    }
    root?.let { show(it, 0) }
  }

  fun save() {
    FileDocumentManager.getInstance().saveAllDocuments()
    println("Saved")
  }

  fun refresh() {
    LocalFileSystem.getInstance().refresh(false)
  }
}
