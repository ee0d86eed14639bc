// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi.impl

import com.intellij.lang.ASTNode
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.jetbrains.python.psi.PyElement

/**
 * A statement of the stand-in's Python tree: one line of code, over its node. The names that it uses (not attributes,
 * keywords, strings or comments) are its children, as reference expressions.
 */
open class PyElementImpl(override val node: ASTNode) : PyElement {
  override val parent: PsiElement? get() = node.treeParent?.psi
  override val containingFile: PsiFile? get() = parent?.containingFile
  override val project: Project get() = containingFile!!.project
  override val language: Language get() = parent?.language ?: Language.ANY
  override val textRange: TextRange get() = node.textRange
  override val text: String get() = node.text
  override val children: Array<PsiElement> get() = references(0, text.length).toTypedArray()

  /** The reference expressions of the names in [start] until [end] of this element's text. */
  protected fun references(start: Int, end: Int): List<PsiElement> {
    val code = CODE_ONLY.replace(text.substring(start, end)) { " ".repeat(it.value.length) }
    // Names after a dot are dropped, where the host keeps attribute references.
    return NAME.findAll(code).filter { it.value !in KEYWORDS && code.getOrNull(it.range.first - 1) != '.' }
      .map { val at = textRange.startOffset + start + it.range.first; PyReferenceExpressionImpl(this, TextRange(at, at + it.value.length)) }.toList()
  }

  override fun toString(): String = "${javaClass.simpleName}($text)"

  companion object {
    /** `a = ...`, `a, b = ...` (not `==`): the targets, then the assigned value. */
    internal val ASSIGNMENT = Regex("\\s*([A-Za-z_]\\w*(?:\\s*,\\s*[A-Za-z_]\\w*)*)\\s*=(?!=)(.*)")
    /** `import a.b, c as d` or `from m import a, b as c`: the source of a `from` import, then the imported names. */
    internal val IMPORT = Regex("\\s*(?:from\\s+([\\w.]+)\\s+)?import\\s+([\\w.]+(?:\\s+as\\s+\\w+)?(?:\\s*,\\s*[\\w.]+(?:\\s+as\\s+\\w+)?)*)\\s*(?:#.*)?")
    internal val NAME = Regex("[A-Za-z_]\\w*")
    /**
     * Escaped quotes inside a string are not handled, unlike the host's lexer.
     */
    private val CODE_ONLY = Regex("'[^']*'|\"[^\"]*\"|#.*")
    private val KEYWORDS = setOf("and", "as", "assert", "async", "await", "break", "class", "continue", "def", "del", "elif", "else",
                                 "except", "finally", "for", "from", "global", "if", "import", "in", "is", "lambda", "nonlocal", "not",
                                 "or", "pass", "raise", "return", "try", "while", "with", "yield", "None", "True", "False")

    /** The element of a statement's node: an import, an assignment to names, else a statement of its expressions. */
    @JvmStatic
    fun statement(node: ASTNode): PsiElement {
      val import = IMPORT.matchEntire(node.text)
      return when {
        import != null -> if (import.groups[1] != null) PyFromImportStatementImpl(node) else PyImportStatementImpl(node)
        ASSIGNMENT.matches(node.text) -> PyAssignmentStatementImpl(node)
        else -> PyElementImpl(node)
      }
    }
  }
}
