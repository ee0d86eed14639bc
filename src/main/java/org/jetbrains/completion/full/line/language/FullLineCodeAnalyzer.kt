package org.jetbrains.completion.full.line.language

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

/** What a language's code says about the place of a completion: its imports, the receiver, the method around it. */
interface FullLineCodeAnalyzer {
  /**
   * The input of getSourceNames and countLibraries.
   */
  fun getAllImports(file: PsiFile): Collection<PsiElement>

  /** The top-level packages that the imports come from. */
  fun getSourceNames(imports: Collection<PsiElement>): Collection<String>

  /**
   * Null when no receiver class is found.
   */
  fun getReceiverClassElement(element: PsiElement): PsiElement?

  fun isInAbstractMethodBody(element: PsiElement): Boolean?

  /** How many of the imports come from libraries; null when that is not known in time. */
  fun countLibraries(project: Project, imports: Collection<PsiElement>): Int?

  fun countPopularLibraries(sources: Collection<String>): Int

  /**
   * Feature values for completion ranking, keyed by name.
   */
  fun classifyByImports(sources: Collection<String>): Map<String, MLFeatureValue>
}
