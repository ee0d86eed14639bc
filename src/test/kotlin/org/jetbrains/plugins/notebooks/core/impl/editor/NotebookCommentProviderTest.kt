/*
 * Checks that the notebook comment provider accepts the PSI file behind an open notebook editor,
 * and that it gives `#` as the line comment prefix for the Jupyter Python dialect.
 */
package org.jetbrains.plugins.notebooks.core.impl.editor

import com.intellij.psi.PsiDocumentManager
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.jupyter.python.JupyterPyDialect

class NotebookCommentProviderTest {
  @Test
  fun `a notebook file's lines are commented as its cells' language is`() {
    val (project, _, editor) = NotebookFileSystemTest.openNotebookEditor()
    val file = PsiDocumentManager.getInstance(project).getPsiFile(editor.document)!!
    val provider = NotebookCommentProvider()
    assertEquals(true, provider.canProcess(file, file.viewProvider))
    // Both language arguments are JupyterPyDialect; the null-safe call makes a missing commenter
    // fail the comparison rather than throw.
    assertEquals("#", provider.getLineCommenter(file, editor, JupyterPyDialect, JupyterPyDialect)?.lineCommentPrefix)
  }
}
