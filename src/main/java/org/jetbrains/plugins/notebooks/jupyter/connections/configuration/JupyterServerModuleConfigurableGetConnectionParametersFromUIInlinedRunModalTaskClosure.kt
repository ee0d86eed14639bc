/*
 * Runs as a modal progress task that picks an auth handler for a URI. The outcome goes back
 * through three atomic references supplied by the caller. After the task ends, the caller reads
 * the handler and URI pair, any error thrown and the cancel state.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandler
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandlerFinder
import java.net.URI
import java.util.concurrent.atomic.AtomicReference

class JupyterServerModuleConfigurableGetConnectionParametersFromUIInlinedRunModalTaskClosure(
  project: Project?,
  title: String,
  cancellable: Boolean,
  private val taskResult: AtomicReference<Pair<JupyterAuthHandler, URI>?>,
  private val uri: URI,
  private val throwable: AtomicReference<Throwable?>,
  private val isCanceled: AtomicReference<Boolean?>
) : Task.Modal(project, title, cancellable) {
  override fun run(indicator: ProgressIndicator) {
    // A failure is reported through throwable and leaves the result empty
    val result = try {
      JupyterAuthHandlerFinder.chooseAppropriate(uri)
    }
    catch (t: Throwable) {
      throwable.set(t)
      null
    }
    finally {
      // Recorded in finally, so the cancel state is saved whether the lookup succeeds or throws.
      isCanceled.set(indicator.isCanceled)
    }
    // Reached on both paths, so after a failure this stores null.
    taskResult.set(result)
  }
}
