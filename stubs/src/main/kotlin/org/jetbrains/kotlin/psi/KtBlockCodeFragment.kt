// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlin.psi

import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import org.jetbrains.kotlin.idea.KotlinLanguage

/** Kotlin code read in the context of an element. */
class KtBlockCodeFragment(
  override val project: Project,
  override val name: String,
  override val text: String,
  imports: String?,
  override val context: PsiElement?,
) : PsiFile {
  override val language: Language get() = KotlinLanguage.INSTANCE
  override val containingFile: PsiFile get() = this
  override val textRange: TextRange get() = TextRange(0, text.length)
}
