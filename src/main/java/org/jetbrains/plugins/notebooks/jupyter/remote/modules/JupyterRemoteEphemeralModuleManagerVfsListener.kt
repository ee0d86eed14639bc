/*
 * Handles only AuthorityCreated events from the remote file system, by scheduling module setup for
 * the event's file on the EDT; all other events are ignored.
 */
package org.jetbrains.plugins.notebooks.jupyter.remote.modules

import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.remote.vfs.JupyterVFileEvent

class JupyterRemoteEphemeralModuleManagerVfsListener(val project: Project) : JupyterVFileEvent.Listener {
  /**
   * The write action gives ensureModuleInitialized the write-intent lock it asserts.
   */
  override fun invoke(event: JupyterVFileEvent) {
    val modulesManager = JupyterRemoteEphemeralModuleManager.getInstance(project)
    (event as? JupyterVFileEvent.AuthorityCreated)?.file?.let { file ->
      invokeLater { runWriteAction { modulesManager.ensureModuleInitialized(file) } }
    }
  }
}
