// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.platform.backend.workspace

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.project.Project
import com.intellij.platform.workspace.storage.WorkspaceEntity

/**
 * Keeps one entity of its class in each project's workspace model, as [createSampleEntity] makes it
 * (workspaceModel.entityLifecycleSupporter extensions).
 */
interface WorkspaceEntityLifecycleSupporter<E : WorkspaceEntity> {
  val entityClass: Class<E>
  fun createSampleEntity(project: Project): E?
  fun haveEqualData(first: E, second: E): Boolean

  companion object {
    /**
     * What the host does when a project opens: for each supporter, adds its sample entity, or replaces the entities
     * of its class when their data differs, or removes them when there is no sample. Returns what was done.
     */
    fun ensureEntities(project: Project): List<String> {
      val done = ArrayList<String>()
      val supporters = ApplicationManager.getApplication().getExtensions<WorkspaceEntityLifecycleSupporter<WorkspaceEntity>>(
        "com.intellij.workspaceModel.entityLifecycleSupporter")
      WorkspaceModel.getInstance(project).updateProjectModel("Entities of lifecycle supporters") { storage ->
        for (supporter in supporters) {
          val sample = supporter.createSampleEntity(project)
          val existing = storage.entities(supporter.entityClass).toList()
          if (sample != null && existing.size == 1 && supporter.haveEqualData(existing.single(), sample)) continue
          existing.forEach { done.add("removed $it"); storage.removeEntity(it) }
          if (sample != null) done.add("added " + storage.addEntity(sample))
        }
      }
      return done
    }
  }
}
