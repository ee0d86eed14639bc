/*
 * Kinds of notebook cell. UNDEFINED is the fallback when a stored type fails to parse.
 */
package org.jetbrains.plugins.notebooks.jupyter.nbformat

import org.jetbrains.plugins.notebooks.core.api.psi.NotebookCellType

enum class JupyterCellType : NotebookCellType {

  RAW, MARKDOWN, SQL, CODE_OR_MAGIC, CODE, MAGIC, UNDEFINED;

}
