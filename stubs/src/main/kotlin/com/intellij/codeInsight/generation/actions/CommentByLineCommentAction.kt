// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.generation.actions

import com.intellij.lang.Commenter
import com.intellij.lang.Language
import com.intellij.lang.LanguageCommenters
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.command.CommandProcessor
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiDocumentManager
import com.intellij.psi.PsiFile
import com.intellij.psi.templateLanguages.MultipleLangCommentProvider
import com.intellij.psi.tree.OuterLanguageElementType

/**
 * Comment with Line Comment (`CommentByLineComment`): the lines of each caret (or its selection) get the line comment
 * prefix of their language, followed by a space, at their first column; when all of them have it, it is taken away.
 * The commenter comes from the `multipleLangCommentProvider` that processes the file, else from the language's.
 */
open class CommentByLineCommentAction : AnAction("Comment with Line Comment") {
  override fun actionPerformed(e: AnActionEvent) {
    val editor = e.dataContext.getData(CommonDataKeys.EDITOR) ?: return
    val project = editor.project ?: return
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document) ?: return
    CommandProcessor.getInstance().executeCommand(project, {
      for (caret in editor.caretModel.allCarets.reversed()) {
        val document = editor.document
        val first = document.getLineNumber(caret.selectionStart)
        val last = document.getLineNumber(if (caret.hasSelection()) maxOf(caret.selectionStart, caret.selectionEnd - 1) else caret.offset)
        val prefix = commenter(file, editor, document.getLineStartOffset(first))?.lineCommentPrefix ?: continue
        val lines = first..last
        val selected = caret.hasSelection()
        val commented = lines.all { document.getText(lineRange(editor, it)).trimStart().startsWith(prefix) }
        for (line in lines.reversed()) {
          val range = lineRange(editor, line)
          val text = document.getText(range)
          if (!commented) document.insertString(range.startOffset, "$prefix ")
          else {
            val at = range.startOffset + text.indexOf(prefix)
            val length = prefix.length + if (text.substring(text.indexOf(prefix) + prefix.length).startsWith(" ")) 1 else 0
            document.deleteString(at, at + length)
          }
        }
        // The selection keeps its lines.
        if (selected) caret.setSelection(document.getLineStartOffset(first), document.getLineEndOffset(last))
      }
    }, templateText, null)
  }

  private fun lineRange(editor: Editor, line: Int) =
    com.intellij.openapi.util.TextRange(editor.document.getLineStartOffset(line), editor.document.getLineEndOffset(line))

  private fun commenter(file: PsiFile, editor: Editor, offset: Int): Commenter? {
    val language = languageAt(file, offset)
    val provider = ExtensionPointName<MultipleLangCommentProvider>("com.intellij.multipleLangCommentProvider").extensionList
      .firstOrNull { it.canProcess(file, file.viewProvider) }
    return provider?.getLineCommenter(file, editor, language, language) ?: LanguageCommenters.INSTANCE.forLanguage(language)
  }

  /** The language of the text at [offset]: of the tree that holds it there (not as text of another language). */
  private fun languageAt(file: PsiFile, offset: Int): Language {
    val trees = try { file.viewProvider.allFiles } catch (e: UnsupportedOperationException) { listOf(file) }
    return trees.firstNotNullOfOrNull { tree ->
      tree.takeIf { it != file }?.findElementAt(offset)?.takeIf { it.node != null && it.node?.elementType !is OuterLanguageElementType }?.let { tree.language }
    } ?: file.language
  }
}
