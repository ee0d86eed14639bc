/*
 * Forwards process output to the debug log, and only does so while debug logging is enabled.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.execution.process.ProcessAdapter
import com.intellij.execution.process.ProcessEvent
import com.intellij.openapi.util.Key

class JupyterNotebookProcessHandlerClosure4 internal constructor() : ProcessAdapter() {
  override fun onTextAvailable(event: ProcessEvent, outputType: Key<*>) {
    if (LOG.isDebugEnabled) {
      // Trailing whitespace and leading carriage returns or newlines are stripped, but leading
      // spaces are kept.
      val text = event.text.trimEnd().trimStart('\r', '\n')
      LOG.debug(text)
    }
  }
}
