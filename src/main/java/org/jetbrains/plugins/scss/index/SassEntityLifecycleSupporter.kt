/*
 * Lets the workspace model build a sample SassScssDependenciesEntity through
 * SassScssDependencyManager and decide when two such entities carry the same data.
 */
package org.jetbrains.plugins.scss.index

import com.intellij.openapi.project.Project
import com.intellij.platform.backend.workspace.WorkspaceEntityLifecycleSupporter
import org.jetbrains.plugins.scss.index.entities.SassScssDependenciesEntity

class SassEntityLifecycleSupporter : WorkspaceEntityLifecycleSupporter<SassScssDependenciesEntity> {
  override val entityClass: Class<SassScssDependenciesEntity>
    get() = SassScssDependenciesEntity::class.java

  override fun createSampleEntity(project: Project): SassScssDependenciesEntity? {
    return SassScssDependencyManager.getInstance().createSampleEntity(project)
  }

  /**
   * Entity source is left out, so entities with equal files but different sources count as equal.
   */
  override fun haveEqualData(first: SassScssDependenciesEntity, second: SassScssDependenciesEntity): Boolean {
    return first.globalFunctionsFile == second.globalFunctionsFile &&
           first.builtInModuleFiles == second.builtInModuleFiles
  }
}
