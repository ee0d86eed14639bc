/*
 * Replaces a Jupyter cell in the PSI tree by parsing new text into a throwaway notebook file and
 * swapping in the last cell it contains. handleContentChange ignores the range argument and
 * rebuilds the whole cell from newContent, with post-process formatting turned off during the
 * replace.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Computable
import com.intellij.openapi.util.TextRange
import com.intellij.psi.AbstractElementManipulator
import com.intellij.psi.PsiFileFactory
import com.intellij.psi.impl.source.PostprocessReformattingAspect
import com.intellij.psi.util.descendants
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType

class JupyterPsiCellManipulator : AbstractElementManipulator<JupyterPsiCellBase>() {
  override fun handleContentChange(element: JupyterPsiCellBase, range: TextRange, newContent: String?): JupyterPsiCellBase {
    // A null content leaves the tree untouched and returns the same element.
    if (newContent == null) return element
    return PostprocessReformattingAspect.getInstance(element.project).disablePostprocessFormattingInside(Computable {
      element.replace(createNewCell(element.project, newContent)) as JupyterPsiCellBase
    })
  }

  /**
   * Picks the last cell of the descendant walk; if the text yields no cell at all, last() throws
   * NoSuchElementException.
   */
  private fun createNewCell(project: Project, content: String): JupyterPsiCellBase =
    PsiFileFactory.getInstance(project).createFileFromText("temp.ipynb", JupyterFileType, content).descendants().filterIsInstance<JupyterPsiCellBase>().last()
}
