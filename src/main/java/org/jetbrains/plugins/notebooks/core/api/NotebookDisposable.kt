/*
 * Gives notebook code a coroutine scope that ends with its owner: an application-level or
 * project-level service that is both a Disposable and a CoroutineScope, so disposing the service
 * cancels every coroutine launched in it.
 */
package org.jetbrains.plugins.notebooks.core.api

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

sealed class NotebookDisposable : Disposable, CoroutineScope {
  /**
   * With a SupervisorJob, one failing child coroutine does not cancel its siblings or the scope.
   */
  override val coroutineContext: CoroutineContext = SupervisorJob() + CoroutineName(javaClass.name)

  override fun dispose() {
    cancel("Disposed ${javaClass.simpleName}")
  }

  @Service(Service.Level.PROJECT)
  private class ForProject(project: Project) : NotebookDisposable()

  @Service
  private class ForApp : NotebookDisposable()

  companion object {
    val forApp: NotebookDisposable
      get() = service<ForApp>()

    fun forProject(project: Project?): NotebookDisposable =
      when (project) {
        // A null project falls back to the application-wide scope instead of failing.
        null -> service<ForApp>()
        else -> project.service<ForProject>()
      }
  }
}
