/*
 * Holds the flexmark markdown parser, its HTML renderer and a Swing style sheet together as one
 * value.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

import com.vladsch.flexmark.html.HtmlRenderer
import com.vladsch.flexmark.parser.Parser

import javax.swing.text.html.StyleSheet

internal data class BrowserConfig(val parser: Parser, val renderer: HtmlRenderer, val css: StyleSheet)
