// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlin.psi

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** A Kotlin file with its syntax tree. */
interface KtFile : PsiFile {
  val importDirectives: List<PsiElement>
}
