/*
 * Checks that JupyterMyersDiffPostProcessor.adjustLineFragments keeps a fragment over cell content
 * and drops one that covers only a guarded cell marker line.
 */
package com.intellij.jupyter.diff.util

import com.intellij.diff.fragments.LineFragmentImpl
import com.intellij.openapi.editor.impl.DocumentImpl
import kotlin.test.Test
import kotlin.test.assertEquals

class JupyterMyersDiffPostProcessorTest {
  /** A cell text whose marker lines are guarded, as the notebook editor keeps them. */
  private fun cells(text: String) = DocumentImpl(text).apply {
    // The guard runs from the marker's line start through its newline, the +1, so the whole marker
    // line is read-only.
    for (line in 0 until lineCount) if (text.lines()[line].startsWith("#%%")) createGuardedBlock(getLineStartOffset(line), getLineEndOffset(line) + 1)
  }

  /**
   * Returns the start offsets of line start and line end, so the range excludes line end.
   */
  private fun lines(document: DocumentImpl, start: Int, end: Int) = document.getLineStartOffset(start) to document.getLineStartOffset(end)

  @Test
  fun `a changed cell line is kept, a change of the marker line alone is dropped`() {
    val before = cells("#%%\na\n#%%\nb\n")
    val after = cells("#%%\na\n#%%\nc\n")
    val (s1, e1) = lines(before, 3, 4)
    val (s2, e2) = lines(after, 3, 4)
    val changed = LineFragmentImpl(3, 4, 3, 4, s1, e1, s2, e2)
    val (m1, n1) = lines(before, 2, 3)
    val marker = LineFragmentImpl(2, 3, 2, 2, m1, n1, m1, m1)
    assertEquals(listOf(changed), JupyterMyersDiffPostProcessor().adjustLineFragments(listOf(changed, marker), before, after))
  }
}
