/*
 * Checks magic-command completion in a notebook opened by a shared helper. The nested complete
 * function rewrites the code between the first "#%%\n" marker and the "#%% raw" marker, runs the
 * contributor directly at the end of the typed prefix, and collects the lookup strings it offers.
 * Line magics should follow "%ti", cell magics should follow "%%ti" at the cell's start, and
 * nothing should be offered when "%%ti" comes after other code.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.completion

import com.intellij.codeInsight.completion.CompletionParameters
import com.intellij.codeInsight.completion.CompletionResultSet
import com.intellij.codeInsight.completion.CompletionType
import com.intellij.codeInsight.completion.PlainPrefixMatcher
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiDocumentManager
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.jupyter.editor.JupyterEditorInitializationFlag

class JupyterMagicCommandsContributorTest {
  @Test
  fun `magics are offered in a code cell's Python, cell magics only at the start of the cell`() {
    val (project, _, editor) = NotebookFileSystemTest.openNotebookEditor()
    JupyterEditorInitializationFlag.install(editor)
    val document = editor.document

    fun complete(code: String): List<String> {
      // Adding 4 skips the four characters of "#%%\n", so only the cell body is replaced; the edit
      // must run inside a write command.
      WriteCommandAction.runWriteCommandAction(null) { document.replaceString(document.text.indexOf("#%%\n") + 4, document.text.indexOf("#%% raw"), code) }
      // Offset sits on the newline that ends the typed code, for example the "\n" of "%ti\n", so
      // offset - 1 below is the "i" of the prefix.
      val offset = document.text.indexOf("#%% raw") - 1
      val file = PsiDocumentManager.getInstance(project).getPsiFile(document)!!
      // The view provider's second PSI root is used, not the first; per the test name, it holds
      // the cell's Python.
      val position = file.viewProvider.allFiles[1].findElementAt(offset - 1)!!
      val items = ArrayList<String>()
      // An empty prefix matcher records every variant the contributor adds, so narrowing to "%ti"
      // must happen in the contributor itself for the exact list comparisons to pass.
      JupyterMagicCommandsContributor().fillCompletionVariants(CompletionParameters(position, file, CompletionType.BASIC, offset, 1, editor),
                                                               CompletionResultSet(PlainPrefixMatcher(""), { items.add(it.lookupElement.lookupString) }, emptyList()))
      return items
    }

    assertEquals(listOf("%time", "%timeit"), complete("%ti\n"))
    assertEquals(listOf("%%time", "%%timeit"), complete("%%ti\n"))
    // "%%ti" on the second line is not at the start of the cell, so no cell magic may be offered
    // there.
    assertEquals(emptyList(), complete("y = 2\n%%ti\n"))
  }
}
