/*
 * Test that the notebook structure view is an outline of markdown headers: the document is edited
 * to hold two markdown cells, and the tree built by JupyterStructureViewFactory is printed and
 * compared.
 */
package org.jetbrains.plugins.notebooks.jupyter.structure

import com.intellij.ide.structureView.StructureViewTreeElement
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder
import com.intellij.openapi.command.WriteCommandAction
import com.intellij.psi.PsiDocumentManager
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest

class JupyterStructureViewFactoryTest {
  @Test
  fun `the structure view of a notebook is the outline of the headers of its markdown cells`() {
    val (project, _, editor) = NotebookFileSystemTest.openNotebookEditor()
    val document = editor.document
    // Everything before the first "#%%\n" cell marker becomes a markdown cell with "# Demo" and
    // "## Part". The appended cell holds "### Detail" and "# Other".
    WriteCommandAction.runWriteCommandAction(null) { document.replaceString(0, document.text.indexOf("#%%\n"), "#%% md\n# Demo\ntext\n## Part\n") }
    WriteCommandAction.runWriteCommandAction(null) { document.insertString(document.textLength, "\n#%% md\n### Detail\n# Other") }
    val file = PsiDocumentManager.getInstance(project).getPsiFile(document)!!

    val builder = JupyterStructureViewFactory().getStructureViewBuilder(file) as TreeBasedStructureViewBuilder
    // Prints an element's text followed, if it has children, by their printed forms
    // comma-separated in parentheses.
    fun tree(element: StructureViewTreeElement): String = element.presentation.getPresentableText() +
      if (element.children.isEmpty()) "" else element.children.joinToString(",", "(", ")") { tree(it) }
    // Headers nest by level across cells: Detail from the second cell sits under Part from the
    // first, and level-one Other closes both and becomes Demo's sibling under the file node.
    assertEquals("demo.ipynb(Demo(Part(Detail)),Other)", tree(builder.createStructureViewModel(editor).root))
  }
}
