// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.PyAssignmentStatement
import com.jetbrains.python.psi.PyExpression

/** `a = value`, `a, b = value` on one line: its targets, its value, and the names that the value uses as children. */
class PyAssignmentStatementImpl(node: ASTNode) : PyElementImpl(node), PyAssignmentStatement {
  private val match get() = ASSIGNMENT.matchEntire(text)!!

  override val containingFile: PsiFile get() = super.containingFile!!

  override val targets: Array<PyExpression>
    get() = match.groups[1]!!.range.let { names ->
      NAME.findAll(text.substring(names.first, names.last + 1))
        .map { val at = textRange.startOffset + names.first + it.range.first; PyExpressionImpl(this, TextRange(at, at + it.value.length), it.value) }
        .toList<PyExpression>().toTypedArray()
    }

  override val assignedValue: PyExpression?
    get() {
      val value = match.groups[2]!!
      val start = value.range.first + (value.value.length - value.value.trimStart().length)
      val code = value.value.substringBefore(" #").trim()
      if (code.isEmpty()) return null
      val range = TextRange(textRange.startOffset + start, textRange.startOffset + start + code.length)
      return if (LITERAL.matches(code)) PyLiteralExpressionImpl(this, range) else PyExpressionImpl(this, range, null)
    }

  /**
   * Only the value's names are children; the host's tree also holds the targets.
   */
  override val children: Array<PsiElement> get() = references(match.groups[2]!!.range.first, text.length).toTypedArray()

  private companion object {
    val LITERAL = Regex("-?\\d[\\w.]*|'[^']*'|\"[^\"]*\"|True|False|None")
  }
}
