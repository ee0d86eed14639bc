/*
 * Holds constants shared by the Jupyter lexers. The magic set is checked against the full cell
 * magic token text with exact, case-sensitive lookup, which is why both %%html and %%HTML appear.
 * The token set is handed to JupyterTemplateLexer.
 */
@file:JvmName("JupyterTemplateLexerKt")

package org.jetbrains.plugins.notebooks.jupyter.lexer

import com.intellij.psi.tree.TokenSet
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTemplateTypes
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

/**
 * Cell magic headers (with the `%%` prefix) whose cell body is not Python code.
 */
internal val NON_PYTHON_LANGUAGE_CELL_MAGICS =
  listOf(
    "!",
    "bash",
    "html",
    "HTML",
    "javascript",
    "js",
    "latex",
    "markdown",
    "perl",
    "R",
    "ruby",
    "script",
    "sh",
    "sql",
    "svg",
    "SVG",
    "writefile",
  ).map { "%%$it" }.toHashSet()

internal val JUPYTER_TOKEN_SET: TokenSet = TokenSet.create(
  JupyterTypes.CELL_MAGIC,
  JupyterTypes.ANY,
  JupyterTemplateTypes.NEWLINE,
)
