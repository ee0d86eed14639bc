/*
 * Runs the remote Jupyter URL check as a blocking modal progress task and stores the outcome on
 * the dialog wrapper. The check runs on the IO dispatcher in a project-scoped coroutine while the
 * task thread waits for it. A verification error or a cancellation becomes an Invalid result, and
 * any other error propagates.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.progress.ProcessCanceledException
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.progress.util.ProgressIndicatorUtils
import com.intellij.openapi.project.Project
import com.intellij.util.ExceptionUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.future.asCompletableFuture
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.JupyterRemoteBundle
import org.jetbrains.plugins.notebooks.jupyter.remote.VerifyJupyterUrlError
import org.jetbrains.plugins.notebooks.jupyter.remote.verifyJupyterUrl

/**
 * Modal task that verifies the remote Jupyter URL and stores the outcome in the dialog.
 */
internal class AddRemoteJupyterActionMyDialogWrapperValidateUrlInlinedRunModalTaskClosure(
  project: Project?,
  title: String,
  cancellable: Boolean,
  private val wrapper: AddRemoteJupyterAction.MyDialogWrapper,
  private val urlString: String
) : Task.Modal(project, title, cancellable) {
  override fun run(indicator: ProgressIndicator) {
    val validation: AddRemoteJupyterAction.MyDialogWrapper.RemoteServerValidation = try {
      // Blocks the task thread until the coroutine's future completes, checking the progress
      // indicator while waiting so that cancelling the modal task ends the wait.
      ProgressIndicatorUtils.awaitWithCheckCanceled(
        NotebookDisposable.forProject(wrapper.project).async(Dispatchers.IO) {
          AddRemoteJupyterAction.MyDialogWrapper.RemoteServerValidation.Valid(verifyJupyterUrl(urlString))
        }.asCompletableFuture(),
        indicator
      )
    }
    catch (err: Throwable) {
      // Walks the whole cause chain, so a VerifyJupyterUrlError is still found when other
      // exceptions wrap it.
      val cause = ExceptionUtil.findCause(err, VerifyJupyterUrlError::class.java)
      if (cause != null) {
        AddRemoteJupyterAction.LOG.info("Tried to add a remote Jupyter", cause)
        AddRemoteJupyterAction.MyDialogWrapper.RemoteServerValidation.Invalid(urlString, cause)
      }
      else if (ExceptionUtil.findCause(err, ProcessCanceledException::class.java) != null) {
        AddRemoteJupyterAction.MyDialogWrapper.RemoteServerValidation.Invalid(
          urlString,
          VerifyJupyterUrlError(JupyterRemoteBundle.message("Jupyter.remote.verify.url.check.cancelled"))
        )
      }
      else {
        // Any other failure leaves remoteServerValidation untouched and propagates out of the
        // task.
        throw err
      }
    }

    // Reached only with a Valid result or with one of the two Invalid cases above.
    wrapper.remoteServerValidation = validation
  }
}
