/*
 * Builds a layered editor highlighter for notebook template text, where the base highlighter
 * covers the outer structure and every JupyterTypes.CODE_SOURCE token is re-highlighted by a
 * language-specific highlighter. That language is the backing notebook's when the file is backed
 * by one, otherwise Python.
 */
package org.jetbrains.plugins.notebooks.jupyter

import com.intellij.openapi.editor.colors.EditorColorsScheme
import com.intellij.openapi.editor.ex.util.LayerDescriptor
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighter
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.highlighting.PySyntaxHighlighterFactory
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterTypes

internal class JupyterTemplateEditorHighlighter(
  syntaxHighlighter: SyntaxHighlighter,
  project: Project?,
  virtualFile: VirtualFile?,
  colors: EditorColorsScheme,
) : LayeredLexerEditorHighlighter(syntaxHighlighter, colors) {

  /**
   * Runs after the superclass constructor, so the code layer exists before the highlighter is
   * used.
   */
  init {
    registerSyntaxHighlighter(project, virtualFile)
  }

  private fun registerSyntaxHighlighter(project: Project?, virtualFile: VirtualFile?) {
    // A null file, a file not backed by a notebook, or a notebook without a language all fall back
    // to Python.
    val language =
      virtualFile?.let { BackedNotebookVirtualFile.takeIfBacked(it) }?.let(::getNotebook)?.language ?: PythonLanguage.INSTANCE

    val syntaxHighlighter = SyntaxHighlighterFactory.LANGUAGE_FACTORY.forLanguage(language).let {
      // Python code gets the console variant of its highlighter instead of the regular one.
      if (it is PySyntaxHighlighterFactory) {
        it.getConsoleSyntaxHighlighter(project, virtualFile)
      } else {
        it.getSyntaxHighlighter(project, virtualFile)
      }
    }

    // The empty separator means nothing is inserted between adjacent code fragments when they are
    // lexed together.
    registerLayer(JupyterTypes.CODE_SOURCE, LayerDescriptor(syntaxHighlighter, ""))
  }
}
