/*
 * Models one module's dependency set, tied to an optional IDE module and an optional build file.
 * Instances are replaced rather than edited: withDependencies builds a copy with the new set.
 * Equality compares the id plus the dependencies, while the hash uses the id alone.
 */
package com.intellij.packageChecker.model.impl

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageChecker.model.Dependency
import com.intellij.packageChecker.model.ModuleModel

/** A module of a build file (or of the whole project when [relatedModule] is null). */
class MutableModuleModel(
  val name: String,
  relatedModule: Module?,
  val buildFile: VirtualFile?,
  override var dependencies: Set<Dependency>,
  val project: Project,
) : ModuleModel {
  val platformModule: Module? = relatedModule

  /** The IDE module's name, under which ignored packages are kept. */
  val parentModuleName: String = relatedModule?.name ?: name

  /**
   * Example: name "app" with build file "pom.xml" gives id "app: pom.xml"; without a build file
   * the id is just "app".
   */
  override val id: String = if (buildFile == null) name else "$name: ${buildFile.name}"

  /**
   * Answers only the module data key, with the platform module (null for a project-wide model);
   * any other key yields null.
   */
  override val dataContext: DataContext = DataContext { dataId ->
    when {
      PlatformCoreDataKeys.MODULE.`is`(dataId) -> platformModule
      else -> null
    }
  }

  /**
   * toSet collapses duplicate dependencies; name, module, build file and project carry over
   * unchanged.
   */
  fun withDependencies(newDependencies: Iterable<Dependency>): MutableModuleModel =
    MutableModuleModel(name, platformModule, buildFile, newDependencies.toSet(), project)

  override fun equals(other: Any?): Boolean = other is MutableModuleModel && id == other.id && dependencies == other.dependencies
  /**
   * Hashing on the id alone stays consistent with equals, since equal models have equal ids.
   */
  override fun hashCode(): Int = id.hashCode()
  override fun toString(): String = "$id $dependencies"
}
