/*
 * Provides the editor color-scheme settings page for Jupyter notebooks, listing three attribute
 * keys that users can recolor. The preview sample is marked with custom tags, which the tag map
 * turns into attribute keys. Text outside the tags is colored by JupyterSyntaxHighlighter. The
 * keys come from JupyterColors, so the same keys are used here and wherever notebook text is
 * painted.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.colors

import com.intellij.openapi.editor.colors.TextAttributesKey
import com.intellij.openapi.options.colors.AttributesDescriptor
import com.intellij.openapi.options.colors.ColorDescriptor
import com.intellij.openapi.options.colors.ColorSettingsPage
import com.jetbrains.python.highlighting.PyHighlighter
import icons.PythonJupyterIcons
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.JupyterSyntaxHighlighter
import javax.swing.Icon

class JupyterColorSettingsPage : ColorSettingsPage {
  /**
   * A new highlighter is created on each call, so no lexer state is shared between previews.
   */
  override fun getHighlighter(): JupyterSyntaxHighlighter = JupyterSyntaxHighlighter()

  /**
   * Each tag name here must match a tag in getDemoText exactly; the Markdown heading tag reuses
   * the Python doc-comment color.
   */
  override fun getAdditionalHighlightingTagToDescriptorMap(): Map<String, TextAttributesKey> = mutableMapOf(
    "py_byte_string" to PyHighlighter.PY_BYTE_STRING,
    "py_function_call" to PyHighlighter.PY_FUNCTION_CALL,
    "md_h1" to PyHighlighter.PY_DOC_COMMENT,
    "jupyter_inline" to INLINE_VALUES,
  )

  /**
   * Only these three keys can be edited on the page; the Python keys in the tag map only color the
   * preview.
   */
  override fun getAttributeDescriptors(): Array<AttributesDescriptor> = arrayOf(
    AttributesDescriptor(JupyterBundle.message("jupyter.colors.cell.header"), CELL_MARKER),
    AttributesDescriptor(JupyterBundle.message("jupyter.colors.inline.values"), INLINE_VALUES),
    AttributesDescriptor(JupyterBundle.message("jupyter.colors.selected.cell"), SELECTED_CELL),
  )

  /**
   * No plain color entries are offered, only text attributes.
   */
  override fun getColorDescriptors(): Array<ColorDescriptor> = emptyArray()

  override fun getDisplayName(): String = JupyterBundle.message("jupyter.colors.name")

  /**
   * trimMargin strips everything up to and including each leading '|', so the tags and cell
   * markers start at column zero.
   */
  override fun getDemoText(): String = """
    |#%% md
    |
    |<md_h1># Markdown cell</md_h1>
    |
    |#%% code
    |
    |<py_function_call>print</py_function_call>(<py_byte_string>'Hello World!</py_byte_string>')
    |a = 1
    |b = a + 1  <jupyter_inline>a: 1</jupyter_inline>
    |
    |
  """.trimMargin()

  override fun getIcon(): Icon = PythonJupyterIcons.StatusBarJupyter
}
