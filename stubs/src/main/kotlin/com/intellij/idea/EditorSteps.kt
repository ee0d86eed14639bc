// Stand-in for the host IDE's start: the editor steps of the command line (open, type, inline and basic completion).
package com.intellij.idea

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.codeInsight.inline.completion.InlineCompletionEvent
import com.intellij.codeInsight.inline.completion.InlineCompletionInsertEnvironment
import com.intellij.codeInsight.inline.completion.InlineCompletionProvider
import com.intellij.codeInsight.inline.completion.InlineCompletionRequest
import com.intellij.codeInsight.inline.completion.InlineCompletionSuggestion
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement
import com.intellij.codeInsight.lookup.LookupElement
import com.intellij.codeInsight.lookup.LookupElementPresentation
import com.intellij.lang.Language
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.impl.DocumentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiPlainTextFileImpl
import java.io.File
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

/** The editor of the start: one file open at a time, with its caret; grey text shown in it until accepted. */
internal object EditorSteps {
  private var editor: Editor? = null
  private var file: PsiFile? = null
  private var shown: Pair<InlineCompletionSuggestion, List<InlineCompletionElement>>? = null
  private var shownBy: InlineCompletionProvider? = null

  fun open(project: Project, path: String, position: String?) {
    val disk = File(project.basePath, path).takeIf { it.isFile } ?: File(path)
    var text = disk.readText()
    val mark = text.indexOf("<caret>")
    if (mark >= 0) text = text.removeRange(mark, mark + "<caret>".length)
    val document = DocumentImpl(text)
    val language = (FileTypeRegistry.getInstance().getFileTypeByFileName(disk.name) as? LanguageFileType)?.language ?: PlainTextLanguage.INSTANCE
    val editor = EditorImpl(document, project, null)
    editor.caretModel.moveToOffset(when {
      position != null -> document.getLineStartOffset(position.substringBefore(':').toInt() - 1) + position.substringAfter(':', "1").toInt() - 1
      mark >= 0 -> mark
      else -> document.textLength
    })
    this.editor = editor
    file = PsiPlainTextFileImpl(project, disk.name, language, document)
    shown = null
    println("opened ${disk.name} (${language.getDisplayName()}), caret at ${caretPosition()}")
  }

  private fun editor(): Editor = editor ?: error("No file is open (--open)")

  private fun caretPosition(): String {
    val document = editor().document
    val offset = editor().caretModel.offset
    val line = document.getLineNumber(offset)
    return "${line + 1}:${offset - document.getLineStartOffset(line) + 1}"
  }

  private fun caretLine(): String {
    val document = editor().document
    val offset = editor().caretModel.offset
    val line = document.getLineNumber(offset)
    return document.getText(TextRange(document.getLineStartOffset(line), offset)) + "|" + document.getText(TextRange(offset, document.getLineEndOffset(line)))
  }

  fun type(text: String) {
    val editor = editor()
    editor.document.insertString(editor.caretModel.offset, text)
    editor.caretModel.moveToOffset(editor.caretModel.offset + text.length)
    println("typed '$text': ${caretLine()}")
    inline(InlineCompletionEvent.DocumentChange(text, editor))
  }

  /** Asks each enabled inline completion provider, in order, for grey text; the first that has some shows it. */
  fun inline(event: InlineCompletionEvent?) {
    val editor = editor()
    val trigger = event ?: InlineCompletionEvent.DirectCall(editor, editor.caretModel.currentCaret)
    shown = null
    val offset = editor.caretModel.offset
    val request = InlineCompletionRequest(trigger, file!!, editor, editor.document, offset, offset)
    for (provider in InlineCompletionProvider.extensions()) {
      if (!provider.isEnabled(trigger)) continue
      val suggestion = runBlocking { provider.getSuggestion(request) }
      val elements = runBlocking { suggestion.suggestionFlow.toList() }
      if (elements.isEmpty()) continue
      shown = suggestion to elements
      shownBy = provider
      println("grey text of ${provider.id.value}: " + elements.joinToString(" + "))
      return
    }
    println("no grey text")
  }

  /** Inserts the grey text (stepping over the skipped text), then the provider's insert handler runs. */
  fun accept() {
    val editor = editor()
    val (suggestion, elements) = shown ?: error("No grey text is shown")
    val start = editor.caretModel.offset
    for (element in elements) {
      if (element is InlineCompletionSkipTextElement) editor.caretModel.moveToOffset(editor.caretModel.offset + element.text.length)
      else {
        editor.document.insertString(editor.caretModel.offset, element.text)
        editor.caretModel.moveToOffset(editor.caretModel.offset + element.text.length)
      }
    }
    val environment = InlineCompletionInsertEnvironment(editor, file!!, TextRange(start, editor.caretModel.offset))
    suggestion.copyUserDataTo(environment)
    shownBy!!.insertHandler.afterInsertion(environment, elements)
    shown = null
    println("accepted: ${caretLine()}")
  }

  /** Runs the completion contributors in their order; the popup lists the items that match the identifier before the caret. */
  fun complete() {
    val editor = editor()
    val offset = editor.caretModel.offset
    val text = editor.document.text
    val prefix = text.substring(0, offset).takeLastWhile { Character.isJavaIdentifierPart(it) }
    val contributors = CompletionContributor.EP.extensionList
    val items = ArrayList<LookupElement>()
    val parameters = CompletionParameters(file!!, file!!, CompletionType.BASIC, offset, 1, editor)
    contributors.firstOrNull()?.fillCompletionVariants(parameters, CompletionResultSet(PlainPrefixMatcher(prefix), { items.add(it.lookupElement) }, contributors.drop(1)))
    println("completion popup (${items.size} items):")
    items.forEach { item ->
      val presentation = LookupElementPresentation().also(item::renderElement)
      println("  ${presentation.itemText}" + (presentation.typeText?.let { "  ($it)" } ?: ""))
    }
    items.firstOrNull()?.let { first ->
      val start = offset - prefix.length
      editor.document.replaceString(start, offset, first.lookupString)
      editor.caretModel.moveToOffset(start + first.lookupString.length)
      first.handleInsert(InsertionContext(editor, file!!, start, editor.caretModel.offset))
      println("chose '${first.lookupString}': ${caretLine()}")
    }
  }
}
