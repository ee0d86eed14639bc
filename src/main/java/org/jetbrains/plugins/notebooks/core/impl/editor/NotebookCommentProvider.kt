/*
 * Picks a line commenter for notebook files. It looks up the notebook specification for the file's
 * language and returns the commenter of the first supported language that is a kind of both the
 * line-start and the line-end language. canProcess restricts the provider to notebook PSI files.
 */
package org.jetbrains.plugins.notebooks.core.impl.editor

import com.intellij.lang.Commenter
import com.intellij.lang.Language
import com.intellij.lang.LanguageCommenters
import com.intellij.openapi.editor.Editor
import com.intellij.psi.FileViewProvider
import com.intellij.psi.PsiFile
import com.intellij.psi.templateLanguages.MultipleLangCommentProvider
import org.jetbrains.plugins.notebooks.core.api.lang.NotebookSpecification
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookPsiFile

class NotebookCommentProvider : MultipleLangCommentProvider {

  override fun getLineCommenter(file: PsiFile,
                                editor: Editor,
                                lineStartLanguage: Language,
                                lineEndLanguage: Language): Commenter? {
    // Files whose language has no notebook specification get no commenter.
    val specification = NotebookSpecification.forLanguage(file.language) ?: return null
    for (lang in specification.supportedLanguages) {
      // Both ends must match, so a line starting in one language and ending in an unrelated one
      // falls through to null.
      if (lang.isKindOf(lineStartLanguage) && lang.isKindOf(lineEndLanguage)) {
        return LanguageCommenters.INSTANCE.forLanguage(lang)
      }
    }
    return null
  }

  override fun canProcess(file: PsiFile, viewProvider: FileViewProvider): Boolean {
    return file is NotebookPsiFile
  }
}
