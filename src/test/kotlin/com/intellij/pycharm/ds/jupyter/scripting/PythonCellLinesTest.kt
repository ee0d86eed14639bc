/*
 * Tests how Python scripts are split into notebook cells at "#%%" markers. The helper builds the
 * cell lines for a document and renders each interval as its line range and marker kind.
 */
package com.intellij.pycharm.ds.jupyter.scripting

import com.intellij.openapi.editor.impl.DocumentImpl
import org.jetbrains.plugins.notebooks.visualization.NotebookCellLines.MarkersAtLines
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonCellLinesTest {
  /**
   * Each interval prints as its inclusive line range followed by its marker kind.
   */
  private fun cells(text: String) = PythonCellLinesProvider().create(DocumentImpl(text)).intervals.map { "${it.lines} ${it.markers}" }

  @Test
  fun `a script with three cells gives three cells, both marker spellings count`() {
    // Both "#%%" and "# %% md" open a cell, and each cell runs from its marker to the line before
    // the next: 0..2, 3..4, 5..6.
    assertEquals(listOf("0..2 TOP", "3..4 TOP", "5..6 TOP"), cells("#%%\nimport os\nx = 1\n# %% md\n# Notes\n#%%\nprint(x + 1)"))
  }

  @Test
  fun `text before the first marker is a cell of its own without a marker, and a bare hash is no marker`() {
    assertEquals(listOf("0..0 NO", "1..3 TOP"), cells("import a\n#%%\nx=1\n#x"))
    assertEquals(listOf("0..0 ${MarkersAtLines.NO}"), cells(""))
  }
}
