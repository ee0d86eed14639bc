// Stand-in for the host IDE's start: the completion steps of the command line (inline and basic completion).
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
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.lang.Language
import com.intellij.openapi.fileTypes.PlainTextLanguage
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiFile
import com.intellij.psi.impl.source.PsiPlainTextFileImpl
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

/**
 * The completion steps of the start, in the editor that [Editing] opened: grey text (shown until accepted) and the
 * completion popup. The editor's file is read as text in the language of its file type.
 */
internal object EditorSteps {
  private var shown: Pair<InlineCompletionSuggestion, List<InlineCompletionElement>>? = null
  private var shownBy: InlineCompletionProvider? = null

  private fun editor(): EditorImpl = Editing.current ?: error("No editor is open: --open a file first")

  /** The editor's file when several languages stand over its text (a template file), else null. */
  private fun templateFile(): PsiFile? =
    com.intellij.psi.PsiDocumentManager.getInstance(editor().project!!).getPsiFile(editor().document)
      ?.takeIf { runCatching { it.viewProvider }.getOrNull() is com.intellij.psi.MultiplePsiFilesPerDocumentFileViewProvider }

  /** In [templateFile], the data-language root and its token before the caret, where that token is no outer element. */
  private fun dataAtCaret(templateFile: PsiFile?): Pair<PsiFile, com.intellij.psi.PsiElement>? {
    val offset = maxOf(editor().caretModel.offset - 1, 0)
    return templateFile?.viewProvider?.allFiles.orEmpty().drop(1).firstNotNullOfOrNull { data ->
      data.findElementAt(offset)?.takeIf { it.node?.elementType !is com.intellij.psi.tree.OuterLanguageElementType }?.let { data to it }
    }
  }

  private fun file(): PsiFile {
    val editor = editor()
    // In a template file, the file of the language at the caret, as the host gives it to inline completion.
    dataAtCaret(templateFile())?.let { return it.first }
    val virtualFile = editor.virtualFile
    val language = (virtualFile?.fileType as? LanguageFileType)?.language ?: PlainTextLanguage.INSTANCE
    // This gives a plain-text PSI file tagged with the file type's language. Unlike the IDE's
    // PsiManager, it builds no parse tree of that language.
    return PsiPlainTextFileImpl(editor.project!!, virtualFile?.name ?: "", language, editor.document)
  }

  private fun caretLine(): String {
    val document = editor().document
    val offset = editor().caretModel.offset
    val line = document.getLineNumber(offset)
    return document.getText(TextRange(document.getLineStartOffset(line), offset)) + "|" + document.getText(TextRange(offset, document.getLineEndOffset(line)))
  }

  /** Asks each enabled inline completion provider, in order, for grey text; the first that has some shows it. */
  fun inline(event: InlineCompletionEvent?) {
    val editor = editor()
    val file = file()
    val trigger = event ?: InlineCompletionEvent.DirectCall(editor, editor.caretModel.currentCaret)
    shown = null
    val offset = editor.caretModel.offset
    val request = InlineCompletionRequest(trigger, file, editor, editor.document, offset, offset)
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
    if (event == null) println("no grey text")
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
    val environment = InlineCompletionInsertEnvironment(editor, file(), TextRange(start, editor.caretModel.offset))
    suggestion.copyUserDataTo(environment)
    shownBy!!.insertHandler.afterInsertion(environment, elements)
    shown = null
    println("accepted: ${caretLine()}")
  }

  /** Runs the completion contributors in their order; the popup lists the items that match the identifier before the caret. */
  fun complete() {
    val editor = editor()
    val file = file()
    val offset = editor.caretModel.offset
    val text = editor.document.text
    val prefix = text.substring(0, offset).takeLastWhile { Character.isJavaIdentifierPart(it) }
    val languages = com.intellij.openapi.application.ApplicationManager.getApplication().plugin.extensions[CompletionContributor.EP.name].orEmpty().map { it["language"] }
    val items = ArrayList<LookupElement>()
    val prefixes = ArrayList<String>()
    // In a template file (several languages over one text) the place is the data-language token before the caret.
    val templateFile = templateFile()
    val position = dataAtCaret(templateFile)?.second
    val parameters = CompletionParameters(position ?: file, templateFile ?: file, CompletionType.BASIC, offset, 1, editor)
    // The contributors of the place's language (or of any), in their order; one that ran the rest ends the run.
    val contributors = CompletionContributor.EP.extensionList.filterIndexed { i, _ ->
      languages[i] == "any" || Language.findLanguageByID(languages[i])?.let { parameters.position.language.isKindOf(it) } == true
    }
    for ((i, contributor) in contributors.withIndex()) {
      // Items are matched by plain prefix here, whereas the IDE's basic completion matches camel
      // humps by default.
      val set = CompletionResultSet(PlainPrefixMatcher(prefix), { items.add(it.lookupElement); prefixes.add(it.prefixMatcher.prefix) }, contributors.drop(i + 1))
      contributor.fillCompletionVariants(parameters, set)
      if (set.ranRemainingContributors) break
    }
    println("completion popup (${items.size} items):")
    // The ranking's context features of this completion, from each registered provider.
    for (provider in com.intellij.openapi.extensions.ExtensionPointName<com.intellij.codeInsight.completion.ml.ContextFeatureProvider>("com.intellij.completion.ml.contextFeatures").extensionList) {
      println("  context features ${provider.getName()}: " + provider.calculateFeatures(com.intellij.codeInsight.completion.ml.CompletionEnvironment(parameters)).toSortedMap())
    }
    items.forEach { item ->
      val presentation = LookupElementPresentation().also(item::renderElement)
      println("  ${presentation.itemText}" + (presentation.typeText?.let { "  ($it)" } ?: ""))
    }
    // Items stay in the order the contributors added them, and the first is chosen at once. The
    // IDE sorts the popup by its weighers and waits for the user's choice.
    items.firstOrNull()?.let { first ->
      // The chosen item replaces the prefix that its matcher was made for.
      val start = offset - prefixes.first().length
      editor.document.replaceString(start, offset, first.lookupString)
      editor.caretModel.moveToOffset(start + first.lookupString.length)
      first.handleInsert(InsertionContext(editor, file, start, editor.caretModel.offset))
      println("chose '${first.lookupString}': ${caretLine()}")
    }
  }
}
