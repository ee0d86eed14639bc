// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.psi

import com.intellij.lang.Language
import com.intellij.openapi.project.Project

/** A node of a file's syntax tree. An injected fragment's file has the element that hosts it as its context. */
interface PsiElement {
  val project: Project
  val language: Language
  val containingFile: PsiFile?
  val context: PsiElement?
}
