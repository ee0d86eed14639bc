/*
 * Keeps the last list of declared packages for a project, with a flag that tells an unscanned or
 * cleared state apart from a scan that found nothing.
 */
package com.intellij.packageChecker.service

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import org.jetbrains.security.package_.Package

/** The declared packages of the last scan, kept until a refresh clears them. */
@Service(Service.Level.PROJECT)
internal class ProjectDependenciesModelState {
  class State(val packages: List<Package> = emptyList())

  @Volatile
  var state: State = State()
    private set

  @Volatile
  var isEmpty: Boolean = true
    private set

  /**
   * An empty list still sets isEmpty to false, so a scan that finds no packages counts as done;
   * the list is written before the flag.
   */
  fun updateState(packages: List<Package>) {
    state = State(packages)
    isEmpty = false
  }

  fun clearState() {
    // Resets both fields, so the next reader sees the same state as a fresh service.
    state = State()
    isEmpty = true
  }

  companion object {
    fun getInstance(project: Project): ProjectDependenciesModelState = project.service()
  }
}
