// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi.impl

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiElement

/** Makes Go elements from text; the stand-in parses no Go declarations. */
object GoElementFactory {
  @JvmStatic
  fun createFunctionOrMethodDeclaration(project: Project, text: String, context: PsiElement?): PsiElement? = null
}
