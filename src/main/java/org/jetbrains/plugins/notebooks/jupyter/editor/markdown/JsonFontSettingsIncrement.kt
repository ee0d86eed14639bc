package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

/**
 * Corresponds to a part of the json file describing standard font sizes for some environment.
 */
@Suppress("PropertyName")
class JsonFontSettingsIncrement {
  /**
   * Font size increments in px for latex formulas.
   */
  lateinit var latex: Record

  /**
   * Font size increments in px for markdown.
   * [headers] - h1-h6.
   * [text] - just a usual text style.
   */
  lateinit var markdown: Record
}
