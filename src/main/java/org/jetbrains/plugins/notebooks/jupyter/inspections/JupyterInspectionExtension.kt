/*
 * Relaxes three Python inspections in Jupyter notebook files. The no-effect and trailing-semicolon
 * checks both go through one helper that looks at what follows a top-level statement. The notebook
 * file itself is excused from needing a docstring.
 */
package org.jetbrains.plugins.notebooks.jupyter.inspections

import com.intellij.psi.templateLanguages.OuterLanguageElement
import com.intellij.psi.util.PsiTreeUtil
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.psi.PyDocStringOwner
import com.jetbrains.python.psi.PyExpressionStatement
import com.jetbrains.python.psi.PyFile
import com.jetbrains.python.psi.PyStatement
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileViewProvider

class JupyterInspectionExtension : PyInspectionExtension() {
  override fun ignoreNoEffectStatement(expressionStatement: PyExpressionStatement): Boolean {
    return isLastStatementInJupyterCell(expressionStatement)
  }

  override fun ignoreTrailingSemicolon(statement: PyStatement): Boolean {
    return isLastStatementInJupyterCell(statement)
  }

  override fun ignoreMissingDocstring(docStringOwner: PyDocStringOwner?): Boolean {
    return docStringOwner is PyFile && docStringOwner.viewProvider is JupyterFileViewProvider
  }
}

private fun isLastStatementInJupyterCell(statement: PyStatement): Boolean {
  val parent = statement.parent
  // Only statements whose direct parent is a file served by JupyterFileViewProvider count, so
  // statements nested inside a function or class are never treated as cell ends.
  if (parent !is PyFile || parent.viewProvider !is JupyterFileViewProvider) {
    return false
  }

  val nextNonWhitespaceElement = PsiTreeUtil.skipWhitespacesAndCommentsForward(statement)
  // A statement is last when only whitespace and comments follow it, up to the end of the file or
  // up to an outer-language element that separates it from the next Python code.
  return nextNonWhitespaceElement == null || nextNonWhitespaceElement is OuterLanguageElement
}
