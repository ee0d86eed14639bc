/*
 * Offers IPython line and cell magic names as basic completion inside Jupyter notebook cells. One
 * provider is registered for every PSI element and returns early unless the editor is
 * Jupyter-initialized, the file is a backed notebook and the caret lies in a cell. It derives the
 * typed prefix from the token under the caret and then checks whether only whitespace precedes it
 * in the cell. Line magics are always offered, and cell magics only in that whitespace case, with
 * line magics given the higher priority.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionProvider
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.PrioritizedLookupElement
import com.intellij.openapi.application.ex.ApplicationUtil
import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressManager
import com.intellij.openapi.project.DumbAware
import com.intellij.patterns.PlatformPatterns
import com.intellij.psi.util.elementType
import com.intellij.refactoring.suggested.startOffset
import com.intellij.util.ProcessingContext
import com.jetbrains.python.parsing.console.PyConsoleTokenTypes
import com.jetbrains.python.psi.PyExpressionStatement
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.getJupyterCellByOffset
import org.jetbrains.plugins.notebooks.jupyter.editor.isJupyterInitialized
import org.jetbrains.plugins.notebooks.jupyter.psi.JupyterPsiCell

internal class JupyterMagicCommandsContributor : CompletionContributor(), DumbAware {

  companion object {
    /**
     * Higher priority values rank earlier in the lookup list, so line magics sort above cell
     * magics.
     */
    private const val LINE_MAGIC_COMPLETION_PRIORITY = 100.0
    private const val CELL_MAGIC_COMPLETION_PRIORITY = 50.0

    // IPython line magics
    val lineMagicSet = setOf("%alias", "%alias_magic", "%autoawait", "%autocall", "%automagic", "%autosave", "%bookmark", "%cat",
                             "%cd", "%clear", "%colors", "%conda", "%config", "%connect_info", "%cp", "%debug", "%dhist", "%dirs",
                             "%doctest_mode", "%ed", "%edit", "%env", "%gui", "%hist", "%history", "%killbgscripts", "%ldir", "%less",
                             "%lf", "%lk", "%ll", "%load", "%load_ext", "%loadpy", "%logoff", "%logon", "%logstart", "%logstate",
                             "%logstop", "%ls", "%lsmagic", "%ls", "%macro", "%magic", "%man", "%matplotlib", "%mkdir", "%more",
                             "%mv", "%notebook", "%page", "%pastebin", "%pdb", "%pdef", "%pdoc", "%pfile", "%pinfo", "%pinfo2", "%pip",
                             "%popd", "%pprint", "%precision", "%prun", "%psearch", "%psource", "%pushd", "%pwd", "%pycat", "%pylab",
                             "%qqtconsole", "%quickref", "%recall", "%rehashx", "%reload_ext", "%rep", "%rerun", "%reset",
                             "%reset_selective", "%rm", "%rmdir", "%run", "%save", "%sc", "%set_env", "%store", "%sx", "%system", "%tb",
                             "%time", "%timeit", "%unalias", "%unload_ext", "%who", "%who_ls", "%whos", "%xdel", "%xmode")

    // IPython cell magics
    val cellMagicSet = setOf("%%!", "%%HTML", "%%SVG", "%%bash", "%%capture", "%%debug", "%%file", "%%html", "%%javascript", "%%js",
                             "%%latex", "%%markdown", "%%perl", "%%prun", "%%pypy", "%%python", "%%python2", "%%python3", "%%ruby",
                             "%%script", "%%sh", "%%svg", "%%sx", "%%time", "%%timeit", "%%writefile")
  }


  init {
    extend(
      CompletionType.BASIC,
      PlatformPatterns.psiElement(),
      object : CompletionProvider<CompletionParameters>() {
        override fun addCompletions(
          parameters: CompletionParameters,
          context: ProcessingContext,
          result: CompletionResultSet
        ) {
          if (!parameters.editor.isJupyterInitialized) return
          val virtualFile = parameters.originalFile.virtualFile ?: return
          val notebookVirtualFile = BackedNotebookVirtualFile.takeIfBacked(virtualFile) ?: return
          val project = parameters.editor.project!!
          // Null means the caret is outside every cell, so nothing is offered.
          val cell = getJupyterCellByOffset(project, notebookVirtualFile, parameters.offset) ?: return
          // Null means the caret token is neither a magic-command token nor the first token of an
          // expression statement.
          val prefix = this@JupyterMagicCommandsContributor.createPrefix(parameters) ?: return
          val isCellMagicAllowed = this@JupyterMagicCommandsContributor.isCellMagicAllowed(cell, prefix, parameters.offset)
          try {
            ApplicationUtil.runWithCheckCanceled({
                                                   // Candidates are kept by a plain startsWith test:
                                                   // prefix "%ti" keeps "%time" and "%timeit" but no
                                                   // cell magic, while prefix "%" keeps every line
                                                   // magic and, if allowed, every "%%" cell magic too.
                                                   val magicLineCompletion = lineMagicSet
                                                     .filter { it.startsWith(prefix) }
                                                     .map {
                                                       PrioritizedLookupElement.withPriority(
                                                         JupyterMagicLookupElement(it),
                                                         LINE_MAGIC_COMPLETION_PRIORITY
                                                       )
                                                     }
                                                   // The explicit matcher makes matching use the prefix
                                                   // computed here, including its percent signs, rather
                                                   // than the result set's default prefix.
                                                   result.withPrefixMatcher(prefix).addAllElements(magicLineCompletion)
                                                   // The line magics are already added, so returning
                                                   // here only leaves out the cell magics.
                                                   if (!isCellMagicAllowed) return@runWithCheckCanceled
                                                   val magicCellCompletion = cellMagicSet
                                                     .filter { it.startsWith(prefix) }
                                                     .map {
                                                       PrioritizedLookupElement.withPriority(
                                                         JupyterMagicLookupElement(it),
                                                         CELL_MAGIC_COMPLETION_PRIORITY
                                                       )
                                                     }
                                                   result.withPrefixMatcher(prefix).addAllElements(magicCellCompletion)
                                                 }, ProgressManager.getInstance().progressIndicator)
          }
          catch (e: ProcessCanceledException) {
          }

        }

      }
    )
  }

  /**
   * Cuts the cell source at the caret, drops the prefix length from its end and tests what
   * remains. For source "  %%ti" starting at offset 0, caret 6 and prefix "%%ti", the rest is "
   * ", which is blank, so the result is true. For "x = 1\n%%ti" the rest is "x = 1\n", so the
   * result is false. The caret must lie within the cell source and the prefix must be no longer
   * than the text before it, or substring throws.
   */
  private fun isCellMagicAllowed(cell: JupyterPsiCell, prefix: String, offset: Int): Boolean {
    val cellSourceBeforeCaret = cell.getSource().text.substring(0, offset - cell.getSource().startOffset)
    val cellSourceBeforeElement = cellSourceBeforeCaret.substring(0, cellSourceBeforeCaret.length - prefix.length)
    return cellSourceBeforeElement.isBlank()
  }

  private fun createPrefix(
    parameters: CompletionParameters,
  ): String? {
    val currentElement = parameters.position
    // Takes the caret token's text from its start up to the caret, e.g. "%timeit" with the caret
    // three characters in gives "%ti".
    val contentInside = currentElement.text.substring(0, parameters.offset - currentElement.textRange.startOffset)
    // The second branch covers a token that opens an expression statement, so a bare "%" at the
    // start of a line still yields a prefix.
    if (currentElement.elementType == PyConsoleTokenTypes.MAGIC_COMMAND_LINE
        || currentElement.prevSibling == null && currentElement.parent?.parent is PyExpressionStatement) {
      return contentInside
    }
    return null
  }

}
