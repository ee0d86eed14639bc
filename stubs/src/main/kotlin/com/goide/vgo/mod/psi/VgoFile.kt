// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.vgo.mod.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.impl.source.PsiFileImpl
import com.intellij.psi.impl.source.tree.LeafPsiElement

/** A go.mod file: its require directives (one line, or a block in parentheses), each with its module specs. */
class VgoFile(project: Project, file: VirtualFile) : PsiFileImpl(project, file) {
  private val directives: List<VgoRequireDirective> by lazy {
    val result = ArrayList<VgoRequireDirective>()
    var block: VgoRequireDirective? = null
    var offset = 0
    for (line in text.split('\n')) {
      val start = offset
      offset += line.length + 1
      val code = line.substringBefore("//").trimEnd()
      val words = code.trim().split(Regex("\\s+"))
      when {
        block != null && code.trim() == ")" -> block = null
        block != null && words.size >= 2 -> block.addSpec(code, start)
        words.firstOrNull() == "require" && words.getOrNull(1) == "(" -> block = VgoRequireDirective(this, TextRange(start, start + code.length)).also { result += it }
        words.firstOrNull() == "require" && words.size >= 3 ->
          result += VgoRequireDirective(this, TextRange(start, start + code.length)).also { it.addSpec(code.replaceFirst("require", "       "), start) }
      }
    }
    result
  }

  /**
   * In this stub the file's children are only its require directives. The IDE's parsed go.mod file
   * also has its module, go, replace and other directives among its children.
   */
  override val children: Array<PsiElement> get() = directives.toTypedArray()

  private fun VgoRequireDirective.addSpec(code: String, lineStart: Int) {
    val path = Regex("\\S+").find(code)!!
    val version = Regex("\\S+").find(code, path.range.last + 1)!!
    val spec = VgoModuleSpec(this@VgoFile, this, TextRange(lineStart + path.range.first, lineStart + version.range.last + 1))
    spec.identifier = LeafPsiElement(this@VgoFile, spec, TextRange(lineStart + path.range.first, lineStart + path.range.last + 1))
    spec.moduleVersion = LeafPsiElement(this@VgoFile, spec, TextRange(lineStart + version.range.first, lineStart + version.range.last + 1))
    childList += spec
  }
}
