// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiElementVisitor
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.tree.LeafPsiElement

/**
 * A Go source file. The stand-in has no Go parser: it reads the imports and takes each `alias.Name(` of an imported
 * package as a call of that package's function.
 */
open class GoFile(project: Project, file: VirtualFile) : PsiFileImpl(project, file) {
  /** Import alias (the last path segment unless one is given) to import path. */
  val imports: Map<String, String>
    get() = Regex("""(?m)^\s*(?:import\s+)?(\w+\s+)?"([^"]+)"\s*$""").findAll(importText()).associate {
      (it.groupValues[1].trim().ifEmpty { it.groupValues[2].substringAfterLast('/') }) to it.groupValues[2]
    }

  private fun importText(): String =
    Regex("""(?s)import\s*\((.*?)\)|import\s+(\w+\s+)?"[^"]+"""").findAll(text).joinToString("\n") { it.groupValues[1].ifEmpty { it.value } }

  /**
   * Only the matched calls are children here; a parsed Go file's children are its top-level
   * elements.
   */
  override val children: Array<PsiElement>
    get() {
      val imports = imports
      return Regex("""\b([A-Za-z_]\w*)\.([A-Za-z_]\w*)\s*\(""").findAll(text).mapNotNull { call ->
        val importPath = imports[call.groupValues[1]] ?: return@mapNotNull null
        CallExpr(TextRange(call.range.first, call.range.last), importPath, call.groupValues[2])
      }.toList<PsiElement>().toTypedArray()
    }

  /** A call of [name] of the package at [importPath]. */
  inner class CallExpr(range: TextRange, val importPath: String, val name: String) : LeafPsiElement(this@GoFile, this@GoFile, range), GoCallExpr {
    override fun accept(visitor: PsiElementVisitor) = if (visitor is GoVisitor) visitor.visitCallExpr(this) else visitor.visitElement(this)
  }
}
