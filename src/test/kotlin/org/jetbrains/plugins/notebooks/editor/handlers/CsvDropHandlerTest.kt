/*
 * Checks that dropping a CSV file on the demo Python notebook generates one pandas cell that reads
 * the file, and that the separator is guessed from the file's content.
 */
package org.jetbrains.plugins.notebooks.editor.handlers

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest

class CsvDropHandlerTest {
  @Test
  fun `a CSV dropped on a Python notebook gives a pandas cell that reads it, named after the file`() {
    val (_, ipynb, editor) = NotebookFileSystemTest.openNotebookEditor()
    // The space in the file name becomes `_` in the variable name `my_data`.
    val csv = File(ipynb.parentFile, "my data.csv").apply { writeText("a;b\n1;2\n") }

    val handler = CsvDropHandler.findApplicable(editor)!!
    assertEquals(listOf("import pandas as pd\n\nmy_data = pd.read_csv('${csv.absolutePath}')\nmy_data"),
                 handler.generateCellsCode(editor, csv, 0).map { it.lines().joinToString("\n") { l -> l.trimEnd() } })
    // The sample rows use `;`, which the guess must find.
    assertEquals(';', guessCsvSeparator(csv))
  }
}
