/*
 * Configures the shared template lexer with a JupyterCellTypeAwareLexer and JUPYTER_TOKEN_SET, and
 * maps cell types to element types for cell source text.
 */
package org.jetbrains.plugins.notebooks.jupyter.lexer

import com.intellij.psi.tree.IElementType
import com.intellij.util.SmartFMap
import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellType
import org.jetbrains.plugins.notebooks.core.impl.lexer.NotebookTemplateLexer
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterCellType
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

class JupyterTemplateLexer : NotebookTemplateLexer(
  jupyterLexer = JupyterCellTypeAwareLexer(),
  tokenSet = JUPYTER_TOKEN_SET,
) {
  override val defaultIElementType = JupyterTypes.RAW_SOURCE
  /**
   * Undecided CODE_OR_MAGIC cells are lexed as code, while SQL and MAGIC bodies become raw source.
   * RAW and UNDEFINED have no entry here.
   */
  override val cellTypeToIElementMapping = SmartFMap.emptyMap<NotebookCellType, IElementType>().plusAll(mapOf(
    JupyterCellType.MARKDOWN to JupyterTypes.MARKDOWN_SOURCE,
    JupyterCellType.CODE_OR_MAGIC to JupyterTypes.CODE_SOURCE,
    JupyterCellType.CODE to JupyterTypes.CODE_SOURCE,
    JupyterCellType.SQL to JupyterTypes.RAW_SOURCE,
    JupyterCellType.MAGIC to JupyterTypes.RAW_SOURCE,
  ))
}
