// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.EntityStorage
import com.intellij.platform.workspace.storage.MutableEntityStorage
import com.intellij.platform.workspace.storage.url.VirtualFileUrlManager

/** A project's workspace model, in memory (a project service). */
class WorkspaceModel(private val project: Project) {
  private val storage = MutableEntityStorage.create()
  private val urls = VirtualFileUrlManager()

  /**
   * Live storage, not the platform's immutable snapshot.
   */
  val currentSnapshot: EntityStorage get() = storage

  fun getVirtualFileUrlManager(): VirtualFileUrlManager = urls

  fun updateProjectModel(description: String, updater: (MutableEntityStorage) -> Unit) = synchronized(storage) { updater(storage) }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): WorkspaceModel = project.getService(WorkspaceModel::class.java)
  }
}
