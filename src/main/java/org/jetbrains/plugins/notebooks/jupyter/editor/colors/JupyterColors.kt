/*
 * Declares the text attribute keys for Jupyter cell headers, the selected cell and inline values.
 * Only the cell marker has a fallback: it uses the block-comment colors when a scheme does not
 * define it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.colors

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors
import com.intellij.openapi.editor.colors.TextAttributesKey

internal val CELL_MARKER: TextAttributesKey =
  TextAttributesKey.createTextAttributesKey("JUPYTER_CELL_MARKER", DefaultLanguageHighlighterColors.BLOCK_COMMENT)

internal val SELECTED_CELL: TextAttributesKey =
  TextAttributesKey.createTextAttributesKey("JUPYTER_SELECTED_CELL")

internal val INLINE_VALUES: TextAttributesKey =
  TextAttributesKey.createTextAttributesKey("JUPYTER_INLINE_VALUES")
