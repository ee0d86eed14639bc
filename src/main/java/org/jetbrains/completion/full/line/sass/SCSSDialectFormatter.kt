/*
 * Narrows the base CSS-dialect import check so that an element counts as an import only if it also
 * has no direct SassScssUseWith child.
 */
package org.jetbrains.completion.full.line.sass

import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.css.formatters.BaseCSSDialectFormatter
import org.jetbrains.plugins.scss.psi.SassScssUseWith

class SCSSDialectFormatter : BaseCSSDialectFormatter() {
  override fun isImportElement(element: PsiElement): Boolean {
    return super.isImportElement(element) && element.children.none { it is SassScssUseWith }
  }
}
