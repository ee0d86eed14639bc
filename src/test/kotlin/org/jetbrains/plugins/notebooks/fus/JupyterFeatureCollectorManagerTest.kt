package org.jetbrains.plugins.notebooks.fus

import kotlin.test.Test
import kotlin.test.assertEquals
import org.jetbrains.plugins.notebooks.core.impl.file.NotebookFileSystemTest
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook

/**
 * Checks that collecting information about the demo notebook logs one "notebook.opened" event with
 * its format version and cell counts.
 */
class JupyterFeatureCollectorManagerTest {
  @Test
  fun `an opened notebook is counted by version and cell types`() {
    val editor = NotebookFileSystemTest.openNotebookEditor().editor
    val event = JupyterFeaturesCollector().group.varargEvents.single { it.eventId == "notebook.opened" }
    // The log is cleared first, so only this collection's event is counted.
    event.logged.clear()
    JupyterFeatureCollectorManager.getInstance().collectNoteInfo(getNotebook(editor.virtualFile!!))
    // Collection finishes on another thread, so the test polls up to 50 times 100 ms, about five
    // seconds, before checking.
    repeat(50) { if (event.logged.isEmpty()) Thread.sleep(100) }
    // Three cells in all, one code and one markdown; the raw cell shows only in the total, and the
    // small demo rounds down to 0 KB.
    assertEquals("[version=4.5, notebook_size_kb=0, cell_count=3, cell_code_count=1, cell_markdown_count=1, cell_sql_count=0]",
                 event.logged.single().toString())
  }
}
