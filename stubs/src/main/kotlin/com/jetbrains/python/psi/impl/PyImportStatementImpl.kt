// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement

/** `import a.b, c as d` on one line: its names, as import elements, are its children. */
open class PyImportStatementImpl(node: ASTNode) : PyElementImpl(node) {
  /**
   * Throws where IMPORT misses, unlike the IDE.
   */
  protected val match get() = IMPORT.matchEntire(text)!!

  override val children: Array<PsiElement>
    get() {
      val names = match.groups[2]!!
      return ELEMENT.findAll(names.value).map { val at = textRange.startOffset + names.range.first + it.range.first; PyImportElementImpl(this, TextRange(at, at + it.value.length)) }
        .toList<PsiElement>().toTypedArray()
    }

  private companion object {
    val ELEMENT = Regex("[\\w.]+(?:\\s+as\\s+\\w+)?")
  }
}
