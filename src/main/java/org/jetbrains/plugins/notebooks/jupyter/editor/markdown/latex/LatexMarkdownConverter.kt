package org.jetbrains.plugins.notebooks.jupyter.editor.markdown.latex

import com.intellij.openapi.editor.impl.EditorImpl
import java.awt.Color

/**
 * Replaces the formulas of a markdown text (`$$…$$`, `$…$` and `\begin{env}…\end{env}`) with [TeXIconWrapper] tags, which
 * [LatexView] draws. A formula that does not parse stays as text.
 */
class LatexMarkdownConverter {
  companion object {
    private val formula = Regex("""\$\$(.+?)\$\$|(?<!\\)\$(.+?)(?<!\\)\$|(\\begin\{[^}]+}.*?\\end\{[^}]+})""", RegexOption.DOT_MATCHES_ALL)

    fun convertTexToImageInMarkdown(markdown: String, editor: EditorImpl, fontConfig: LatexFontConfigImpl): String {
      val inline = mutableListOf<TeXIconWrapper>()
      val result = formula.replace(markdown) { match ->
        val (display, text, environment) = match.destructured
        val tex = display.ifEmpty { text.ifEmpty { environment } }
        val wrapper = TeXIconWrapper.create(tex, editor, fontConfig.fontSize, fontConfig.fontColor ?: Color.BLACK)
        if (wrapper != null && text.isNotEmpty()) inline.add(wrapper)
        wrapper?.toString() ?: match.value
      }
      TeXIconWrapper.alignToSameHeight(inline)
      return result
    }
  }
}
