// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.util

import com.goide.psi.GoFile
import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleUtilCore
import com.intellij.psi.PsiElement

object GoUtil {
  @JvmStatic
  fun module(element: PsiElement): Module? = ModuleUtilCore.findModuleForPsiElement(element)

  /** The import path of a Go file's package: the module path of the nearest go.mod and the folder below it. */
  @JvmStatic
  fun getImportPath(file: GoFile, context: PsiElement?): String? {
    val dir = file.virtualFile.parent ?: return null
    val root = generateSequence(dir) { it.parent }.firstOrNull { it.findChild("go.mod") != null } ?: return null
    val modulePath = Regex("""(?m)^module\s+(\S+)""").find(String(root.findChild("go.mod")!!.contentsToByteArray()))?.groupValues?.get(1) ?: return null
    return listOf(modulePath, root.toNioPath.relativize(dir.toNioPath).toString()).filter { it.isNotEmpty() }.joinToString("/")
  }
}
