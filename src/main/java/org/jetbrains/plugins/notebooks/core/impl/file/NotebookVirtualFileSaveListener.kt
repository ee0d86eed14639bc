/*
 * Test-only callback that flush invokes after writing the notebook.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

import org.jetbrains.annotations.TestOnly

@TestOnly
fun interface NotebookVirtualFileSaveListener {
  fun saveFinished(notebookVirtualFile: BackedNotebookVirtualFile)
}
