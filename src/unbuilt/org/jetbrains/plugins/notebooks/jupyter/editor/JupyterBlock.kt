/*
 * Formatting block for Jupyter template-language files. It marks CODE_SOURCE elements as template
 * text and gives every block and its children no indent, so the formatter adds no indentation of
 * its own around cells.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.formatting.Alignment
import com.intellij.formatting.Indent
import com.intellij.formatting.Wrap
import com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper
import com.intellij.formatting.templateLanguages.TemplateLanguageBlock
import com.intellij.formatting.templateLanguages.TemplateLanguageBlockFactory
import com.intellij.lang.ASTNode
import com.intellij.psi.codeStyle.CodeStyleSettings
import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

class JupyterBlock(node: ASTNode,
                   wrap: Wrap?,
                   alignment: Alignment?,
                   blockFactory: TemplateLanguageBlockFactory,
                   settings: CodeStyleSettings,
                   foreignChildren: MutableList<DataLanguageBlockWrapper>?
)
  : TemplateLanguageBlock(node, wrap, alignment, blockFactory, settings, foreignChildren) {

  override fun getTemplateTextElementType(): IElementType = JupyterTypes.CODE_SOURCE

  /**
   * Both this indent and the block's own indent are none, so nested blocks are never shifted
   * relative to their parent.
   */
  override fun getChildIndent(): Indent = Indent.getNoneIndent()

  override fun getIndent(): Indent = Indent.getNoneIndent()
}
