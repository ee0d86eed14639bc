/*
 * Base element type for template-data nodes in Jupyter notebooks, whose outer fragments are typed
 * JupyterTemplateTypes.OUTER. Template modifications are always collected with a fresh
 * JupyterTemplateLexer, whatever base lexer the caller passes.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.lexer.Lexer
import com.intellij.psi.templateLanguages.TemplateDataElementType
import com.intellij.psi.templateLanguages.TemplateDataModifications
import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage
import org.jetbrains.plugins.notebooks.jupyter.lexer.JupyterTemplateLexer

abstract class JupyterTemplateDataElementType(debugName: String, templateElementType: IElementType) : TemplateDataElementType(
  debugName, JupyterLanguage, templateElementType, JupyterTemplateTypes.OUTER
) {

  /**
   * Collects the modifications with the Jupyter template lexer instead of the given base lexer.
   */
  override fun collectTemplateModifications(sourceCode: CharSequence, baseLexer: Lexer): TemplateDataModifications =
    super.collectTemplateModifications(sourceCode, JupyterTemplateLexer())

  /**
   * Only the code, markdown and raw cell markers count as insertion tokens; the token text itself
   * is not consulted.
   */
  override fun isInsertionToken(tokenType: IElementType?, tokenSequence: CharSequence) =
    tokenType == JupyterTypes.CODE_MARKER
    || tokenType == JupyterTypes.MARKDOWN_MARKER
    || tokenType == JupyterTypes.RAW_MARKER
}
