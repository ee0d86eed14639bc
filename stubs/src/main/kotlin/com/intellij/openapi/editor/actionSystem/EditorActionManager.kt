// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actionSystem

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.codeInsight.editorActions.CopyPastePreProcessor
import com.intellij.codeInsight.editorActions.moveUpDown.LineMover
import com.intellij.codeInsight.editorActions.moveUpDown.LineRange
import com.intellij.codeInsight.editorActions.moveUpDown.StatementUpDownMover
import com.intellij.openapi.editor.RawText
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.ide.CopyPasteManager
import com.intellij.psi.PsiDocumentManager
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection

/**
 * The handlers of editor actions by id; an action without a handler does nothing. A handler is the host's own, wrapped
 * by the `editorActionHandler` extensions of plugin.xml for that action, in their order: each is made with the handler
 * that it wraps.
 */
class EditorActionManager private constructor() {
  private val handlers = java.util.concurrent.ConcurrentHashMap<String, EditorActionHandler>()

  /** The host's own handlers of the editor actions that the start offers: plain caret moves, Enter, Escape, copy, cut, paste, Delete, Delete Line, Select All, Move Line and Move Statement. */
  private val hostHandlers: Map<String, EditorActionHandler> = buildMap {
    // The host's inline completion action: grey text at the caret.
    put("CallInlineCompletionAction", handler { _, _ -> com.intellij.idea.EditorSteps.inline(null) })
    put("EditorEscape", object : EditorActionHandler() {
      override fun isEnabledForCaret(editor: Editor, caret: Caret, dataContext: DataContext?) =
        editor.selectionModel.hasSelection() || editor.caretModel.caretCount > 1
      override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) {
        editor.caretModel.removeSecondaryCarets()
        editor.selectionModel.removeSelection()
      }
    })
    // Only a bare line break: the host's Enter also indents the new line.
    put("EditorEnter", handler { editor, caret ->
      editor.document.insertString(caret.offset, "\n")
      caret.moveToOffset(caret.offset + 1)
    })
    for (selection in listOf(false, true)) {
      val suffix = if (selection) "WithSelection" else ""
      put("EditorLeft$suffix", handler { _, caret -> caret.moveCaretRelatively(-1, 0, selection, true) })
      put("EditorRight$suffix", handler { _, caret -> caret.moveCaretRelatively(1, 0, selection, true) })
      put("EditorUp$suffix", handler { _, caret -> caret.moveCaretRelatively(0, -1, selection, true) })
      put("EditorDown$suffix", handler { _, caret -> caret.moveCaretRelatively(0, 1, selection, true) })
      put("EditorTextStart$suffix", handler { editor, caret -> caret.moveTo(editor, 0, selection) })
      put("EditorTextEnd$suffix", handler { editor, caret -> caret.moveTo(editor, editor.document.textLength, selection) })
    }
    // Copy, cut and paste through the clipboard: without a selection, copy and cut take the caret's whole line.
    put("EditorCopy", anyCaret { editor -> copy(editor, cut = false) })
    put("EditorCut", anyCaret { editor -> copy(editor, cut = true) })
    put("EditorPaste", anyCaret { editor -> paste(editor) })
    put("EditorDelete", handler { editor, caret ->
      if (caret.hasSelection()) caret.selectionStart.let { start ->
        editor.document.deleteString(start, caret.selectionEnd)
        caret.moveToOffset(start)
      }
      else if (caret.offset < editor.document.textLength) editor.document.deleteString(caret.offset, caret.offset + 1)
    })
    // Delete Line: the lines of the caret (or of its selection) with their line break.
    put("EditorDeleteLine", handler { editor, caret ->
      val document = editor.document
      val first = document.getLineNumber(caret.selectionStart)
      val last = document.getLineNumber(if (caret.hasSelection()) maxOf(caret.selectionStart, caret.selectionEnd - 1) else caret.offset)
      val start = document.getLineStartOffset(first)
      if (last + 1 < document.lineCount) document.deleteString(start, document.getLineStartOffset(last + 1))
      else document.deleteString(maxOf(0, start - 1), document.textLength)
    })
    put("\$SelectAll", anyCaret { editor ->
      editor.caretModel.removeSecondaryCarets()
      editor.selectionModel.setSelection(0, editor.document.textLength)
    })
    // Move Line: the caret's lines swap with the line above or below. Move Statement: the first `statementUpDownMover`
    // that is available at the caret (the plain line mover last) says what swaps.
    for (down in listOf(false, true)) {
      val direction = if (down) "Down" else "Up"
      put("MoveLine$direction", anyCaret { editor -> move(editor, listOf(LineMover()), down) })
      put("MoveStatement$direction", anyCaret { editor ->
        move(editor, ExtensionPointName<StatementUpDownMover>("com.intellij.statementUpDownMover").extensionList + LineMover(), down)
      })
    }
  }

  private fun anyCaret(action: (Editor) -> Unit) = object : EditorActionHandler() {
    override fun doExecute(editor: Editor, caret: Caret?, dataContext: DataContext?) = action(editor)
  }

  private fun psiFile(editor: Editor) = editor.project?.let { PsiDocumentManager.getInstance(it).getPsiFile(editor.document) }

  private fun copy(editor: Editor, cut: Boolean) {
    val hadSelection = editor.selectionModel.hasSelection(true)
    if (!hadSelection) editor.caretModel.allCarets.forEach { it.selectLineAtCaret() }
    val carets = editor.caretModel.allCarets.filter { it.hasSelection() }
    val starts = carets.map { it.selectionStart }.toIntArray()
    val ends = carets.map { it.selectionEnd }.toIntArray()
    val copied = carets.joinToString("\n") { editor.document.charsSequence.substring(it.selectionStart, it.selectionEnd) }
    val text = ExtensionPointName<CopyPastePreProcessor>("com.intellij.copyPastePreProcessor").extensionList
      .fold(copied) { text, processor -> processor.preprocessOnCopy(psiFile(editor), starts, ends, text) ?: text }
    CopyPasteManager.getInstance().setContents(StringSelection(text))
    if (cut) for (caret in carets.reversed()) editor.document.deleteString(caret.selectionStart, caret.selectionEnd)
    else if (!hadSelection) carets.forEach { it.removeSelection() }
  }

  /** Pastes the clipboard's text, as the `copyPastePreProcessor` extensions change it, over the primary caret's selection. */
  private fun paste(editor: Editor) {
    val copied = CopyPasteManager.getInstance().contents?.getTransferData(DataFlavor.stringFlavor) as? String ?: return
    val file = psiFile(editor)
    val text = if (file == null) copied else ExtensionPointName<CopyPastePreProcessor>("com.intellij.copyPastePreProcessor").extensionList
      .fold(copied) { text, processor -> processor.preprocessOnPaste(editor.project!!, file, editor, text, RawText(copied)) }
    // Only the primary caret pastes here; the host pastes at every caret.
    val caret = editor.caretModel.primaryCaret
    val start = caret.selectionStart
    editor.document.replaceString(start, caret.selectionEnd, text)
    caret.removeSelection()
    caret.moveToOffset(start + text.length)
  }

  private fun move(editor: Editor, movers: List<StatementUpDownMover>, down: Boolean) {
    val file = psiFile(editor)
    for (mover in movers) {
      val info = StatementUpDownMover.MoveInfo()
      if (!mover.checkAvailable(editor, file, info, down)) continue
      if (info.toMove2 == null) return
      mover.beforeMove(editor, info, down)
      if (info.toMove2.startLine != info.toMove.startLine || info.toMove2.endLine != info.toMove.endLine) swap(editor, info.toMove, info.toMove2)
      mover.afterMove(editor, file, info, down)
      return
    }
  }

  /** Swaps the lines [moved] with the lines [other]; the carets in the moved lines go with them. */
  private fun swap(editor: Editor, moved: LineRange, other: LineRange) {
    val document = editor.document
    val (upper, lower) = if (moved.startLine < other.startLine) moved to other else other to moved
    val start = document.getLineStartOffset(upper.startLine)
    val upperEnd = document.getLineEndOffset(upper.endLine - 1)
    val lowerStart = document.getLineStartOffset(lower.startLine)
    val end = document.getLineEndOffset(lower.endLine - 1)
    val text = document.charsSequence
    val movedStart = document.getLineStartOffset(moved.startLine)
    val movedEnd = document.getLineEndOffset(moved.endLine - 1)
    val carets = editor.caretModel.allCarets.filter { it.offset in movedStart..movedEnd }
      .map { Triple(it, it.offset - movedStart, if (it.hasSelection()) it.selectionStart - movedStart to it.selectionEnd - movedStart else null) }
    val upperText = text.substring(start, upperEnd)
    val lowerText = text.substring(lowerStart, end)
    val middle = text.substring(upperEnd, lowerStart)
    document.replaceString(start, end, lowerText + middle + upperText)
    val newStart = if (moved === upper) start + lowerText.length + middle.length else start
    for ((caret, offset, selection) in carets) {
      caret.moveToOffset(newStart + offset)
      selection?.let { (from, to) -> caret.setSelection(newStart + from, minOf(document.textLength, newStart + to)) }
    }
  }

  private fun handler(action: (Editor, Caret) -> Unit) = object : EditorActionHandler.ForEachCaret() {
    override fun doExecute(editor: Editor, caret: Caret, dataContext: DataContext?) = action(editor, caret)
  }

  private fun Caret.moveTo(editor: Editor, offset: Int, selection: Boolean) {
    val target = editor.offsetToLogicalPosition(offset)
    moveCaretRelatively(target.column - logicalPosition.column, target.line - logicalPosition.line, selection, true)
  }

  fun getActionHandler(actionId: String): EditorActionHandler = handlers.getOrPut(actionId) {
    val plugin = ApplicationManager.getApplication().plugin
    plugin.extensions["com.intellij.editorActionHandler"].orEmpty().filter { it["action"] == actionId }
      .fold(hostHandlers[actionId] ?: handler { _, _ -> }) { wrapped, extension ->
        val cls = Class.forName(extension.getValue("implementationClass"), true, plugin.classLoader)
        val constructor = cls.declaredConstructors.firstOrNull { it.parameterCount == 1 } ?: cls.getDeclaredConstructor()
        constructor.isAccessible = true
        (if (constructor.parameterCount == 1) constructor.newInstance(wrapped) else constructor.newInstance()) as EditorActionHandler
      }
  }

  /** Whether the host or an extension handles [actionId]: an editor action of the start. */
  fun hasActionHandler(actionId: String): Boolean = actionId in hostHandlers ||
    ApplicationManager.getApplication().plugin.extensions["com.intellij.editorActionHandler"].orEmpty().any { it["action"] == actionId }

  /** What happens when the user types into a read-only part of [document]: the stand-in keeps no such handlers. */
  fun setReadonlyFragmentModificationHandler(document: com.intellij.openapi.editor.Document, handler: ReadonlyFragmentModificationHandler) {}

  fun setActionHandler(actionId: String, handler: EditorActionHandler): EditorActionHandler? = handlers.put(actionId, handler)

  companion object {
    private val instance = EditorActionManager()

    @JvmStatic
    fun getInstance(): EditorActionManager = instance
  }
}
