// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.util

import com.goide.psi.GoFile
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement

object GoUtil {
  @JvmStatic
  fun module(element: PsiElement): Module? = ModuleUtilCore.findModuleForPsiElement(element)

  /** The import path of a Go file: its package clause's name (the stand-in reads no module paths). */
  @JvmStatic
  fun getImportPath(file: GoFile, context: PsiElement?): String? = file.packageName
}
