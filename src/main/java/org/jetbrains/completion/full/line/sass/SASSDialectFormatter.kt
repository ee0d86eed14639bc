/*
 * Treats an element as an import only when the base CSS-dialect check accepts it and it has no
 * direct SassScssUseWith child.
 */
package org.jetbrains.completion.full.line.sass

import com.intellij.psi.PsiElement
import org.jetbrains.completion.full.line.css.formatters.BaseCSSDialectFormatter
import org.jetbrains.plugins.scss.psi.SassScssUseWith

class SASSDialectFormatter : BaseCSSDialectFormatter() {
  override fun isImportElement(element: PsiElement): Boolean {
    return super.isImportElement(element) && element.children.none { it is SassScssUseWith }
  }
}
