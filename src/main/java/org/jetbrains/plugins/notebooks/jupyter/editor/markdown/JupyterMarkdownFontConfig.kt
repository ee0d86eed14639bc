/*
 * Builds the Swing style sheet for markdown cells from the IDE font settings and the per-OS
 * increments. Body-like tags use the main text size, headers use the base size plus their own
 * increment, and h5 and h6 then get extra italic rules.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.intellij.ide.ui.UISettings

import javax.swing.text.html.StyleSheet

/**
 * Calculates font config for Jupyter HTML markdown cell.
 */
fun getFontStyle(): StyleSheet {
  val (mainFontSize, fontFamily) = getFontConfig()

  // The list index sets the tag, so headers [8, 6] give h1 to 8 and h2 to 6.
  val headerIncrements = fontIncrementSettings.markdown.headers.mapIndexed { i: Int, value -> "h${i + 1}" to value }

  val baseFontSize = UISettings.getInstance().baseFontSize

  val regularTags = arrayOf("body", "p", "blockquote", "li", "dd")

  val sheet = StyleSheet()
  for (tag in regularTags) sheet.addRule("$tag { font-family: \"$fontFamily\"; font-size: ${mainFontSize}px; }")
  // Header sizes start from baseFontSize, not mainFontSize, so the text increment doesn't reach
  // them.
  for ((tag, increment) in headerIncrements) sheet.addRule("$tag { font-size: ${baseFontSize + increment}px; font-family: \"$fontFamily\"; font-weight: bold; }")

  sheet.addRule("h5 {font-size: ${mainFontSize}px; font-weight: bold; font-style:italic; font-family: \"$fontFamily\"; }")
  sheet.addRule("h6 {font-size: ${mainFontSize}px; font-weight: normal; font-style:italic; font-family: \"$fontFamily\"; }")

  return sheet
}

// Returns: font size in px, font family
fun getFontConfig(): Pair<Int, String> {
  val fontSizeIncrement = fontIncrementSettings.markdown.text
  val uiSettings = UISettings.getInstance()
  // For example, a base size of 13 and a text increment of 1 give 14px.
  val mainFontSize = uiSettings.baseFontSize + fontSizeIncrement
  val fontFamily = uiSettings.fontFace ?: ""
  return Pair(mainFontSize, fontFamily)
}
