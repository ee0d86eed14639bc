package org.jetbrains.plugins.notebooks.tables.panel

/**
 * Inline CSS fragments used to build HTML for the grid's display.
 */
private const val ALIGN_LEFT = "text-align: left;"
private const val PADDING_SEPARATOR = "height:4px; font-size:0px;"
private const val COMMON_SEPARATOR_STYLE = "border-spacing: 0; border-collapse: collapse;"
private const val RIGHT_COLUMN_BASIC_STYLE = "text-align: right; font-family: 'JetBrains Mono', monospace;"
