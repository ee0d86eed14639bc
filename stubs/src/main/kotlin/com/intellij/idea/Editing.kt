// Stand-in for the host IDE's start: does the host's part and no more.
package com.intellij.idea

import com.intellij.openapi.actionSystem.ActionManager
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.editor.actionSystem.EditorActionManager
import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.editor.LogicalPosition
import com.intellij.openapi.editor.event.EditorFactoryEvent
import com.intellij.openapi.editor.event.EditorFactoryListener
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

  private fun editor() = editor ?: error("No editor is open: --open a file first")

  /** The editor open, if any: `$editor` on the command line. */
  val current: EditorImpl? get() = editor

  fun open(project: Project, target: String) {
    val file = if ("://" in target) VirtualFileManager.getInstance().findFileByUrl(target)
    else LocalFileSystem.getInstance().findFileByPath(java.io.File(target).absolutePath)
    file ?: error("No file $target")
    val document = FileDocumentManager.getInstance().getDocument(file) as? DocumentEx ?: error("$file has no text")
    // A file of the local file system opens in the text editor of a registered provider that accepts it, as the
    // host's editor manager does (a notebook in the notebook editor); a URL opens its file as plain text.
    val provided = if ("://" in target) null
    else ExtensionPointName<com.intellij.openapi.fileEditor.FileEditorProvider>("com.intellij.fileEditorProvider").extensionList
      .firstOrNull { it.accept(project, file) }?.createEditor(project, file) as? com.intellij.openapi.fileEditor.TextEditor
    editor?.release()
    editor = provided?.editor as? EditorImpl ?: EditorImpl(document, project, file)
    com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).selectedTextEditor = editor
    ExtensionPointName<EditorFactoryListener>("com.intellij.editorFactoryListener").extensionList
      .forEach { it.editorCreated(EditorFactoryEvent(editor!!)) }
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
    if (action == null && EditorActionManager.getInstance().hasActionHandler(id)) return editorAction(editor, id, context)
    action ?: error("No action $id")
    val event = AnActionEvent(editor.project, context)
    action.update(event)
    if (!event.presentation.isEnabled) {
      println("Action $id is disabled here")
      return
    }
    editor.project?.messageBus?.syncPublisher(com.intellij.openapi.actionSystem.ex.AnActionListener.TOPIC)?.beforeActionPerformed(action, event)
    action.actionPerformed(event)
    com.intellij.openapi.actionSystem.ex.ActionManagerEx.getInstanceEx().lastPreformedActionId = id
    println("Action $id: ${CommandProcessor.getInstance().lastCommandName ?: "done"}, caret at line ${editor.caretModel.logicalPosition.line + 1}")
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
    val selection = editor.selectionModel.selectedText?.let { ", selected '${it.replace("\n", "\\n")}'" } ?: ""
    println("Editor action $id: caret at line ${position.line + 1}, column ${position.column + 1}$selection")
  }

  /** The editor's text, each line with the inlays shown after its end (such as inline values) in grey: `<...>`. */
  fun print() {
    val document = editor().document
    println(document.text.lines().withIndex().joinToString("\n") { (line, text) ->
      val inlays = if (line >= document.lineCount) emptyList()
      else editor().inlayModel.getAfterLineEndElementsInRange(document.getLineStartOffset(line), document.getLineEndOffset(line),
                                                             com.intellij.openapi.editor.EditorCustomElementRenderer::class.java)
      "  | $text" + inlays.sortedBy { it.offset }.joinToString("") { "  <${it.renderer}>" } + blockInlays(line)
    })
  }

  /**
   * The inlays between lines below [line] (such as a cell's outputs), as the user sees them: each shown part of their
   * components with the kind that shows it (the first own class around it): a text, HTML, an image's size, a web page.
   */
  private fun blockInlays(line: Int): String {
    val document = editor().document
    if (line >= document.lineCount) return ""
    fun contents(component: java.awt.Component, kind: String?): List<String> {
      val own = kind ?: component.javaClass.takeUnless { it.name.startsWith("javax.swing.") || it.name.startsWith("java.awt.") }?.simpleName
      val shown = when (component) {
        is org.intellij.images.ui.ImageComponent -> component.document.value?.let { "image ${it.width}x${it.height}" }
        is javax.swing.JEditorPane -> Regex("(?s)<body>(.*)</body>").find(component.text)?.groupValues?.get(1)?.lines()?.joinToString("") { it.trim() }
        is javax.swing.text.JTextComponent -> component.text
        is javax.swing.JLabel -> component.text
        else -> (component as? javax.swing.JComponent)?.getClientProperty(com.intellij.ui.jcef.JBCefBrowserBase::class.java)
          ?.let { browser -> (browser as com.intellij.ui.jcef.JBCefBrowserBase).let { "web page ${it.cefBrowser.getURL()}" + (it.html?.let { html -> ": $html" } ?: "") } }
      }
      if (!shown.isNullOrBlank()) return listOf("${own ?: component.javaClass.simpleName}: ${shown.trimEnd().replace("\n", "\\n")}")
      return (component as? java.awt.Container)?.components.orEmpty().flatMap { contents(it, own) }
    }
    return editor().inlayModel.getBlockElementsInRange(document.getLineStartOffset(line), document.getLineEndOffset(line))
      .flatMap { (it.renderer as? java.awt.Component)?.let { component -> contents(component, null) }.orEmpty() }
      .joinToString("") { "\n  ┆ $it" }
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
