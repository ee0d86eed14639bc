/*
 * Message-bus listener interface. TOPIC is the topic that subscribers register on and publishers
 * use to call inActionPerformed with the notebook file.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.util.messages.Topic
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile

interface JupyterRestartKernelListener {
  companion object {
    val TOPIC: Topic<JupyterRestartKernelListener> = Topic<JupyterRestartKernelListener>(JupyterRestartKernelListener::class.java)
  }

  fun inActionPerformed(notebookFile: BackedNotebookVirtualFile)
}
