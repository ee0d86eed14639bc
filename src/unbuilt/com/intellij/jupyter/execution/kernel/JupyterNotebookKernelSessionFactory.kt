/*
 * Starts a Jupyter kernel for a backed notebook file and wraps it in a verified
 * JupyterNotebookSession, retrying up to a configured number of times. buildSession runs its work
 * under a background progress indicator. createSessionWithSeveralTries loops over attempts, and
 * each attempt goes through createAndVerifySessionWithTimeouts. That method starts the kernel via
 * tryToCreateSession under a per-attempt timeout, then checks it with verifySession. Subclasses
 * supply the kernel client and connection parameters, while the attempt count, timeouts and delays
 * come from sessionTimings.
 */
package com.intellij.jupyter.execution.kernel

import com.intellij.jupyter.core.core.impl.file.BackedNotebookVirtualFile
import com.intellij.jupyter.core.executor.kernel.session.JupyterNotebookSessionFactory
import com.intellij.jupyter.core.executor.kernel.session.SessionVerificationTimings
import com.intellij.jupyter.core.jupyter.JupyterBundle
import com.intellij.jupyter.core.jupyter.connections.JupyterConnectionParameters
import com.intellij.jupyter.core.jupyter.connections.execution.core.JupyterNotebookSession
import com.intellij.jupyter.core.jupyter.connections.execution.core.sendKernelInfoRequestAndWaitReply
import com.intellij.jupyter.core.jupyter.connections.execution.core.sendValidateTaskAndWaitReply
import com.intellij.jupyter.core.jupyter.connections.session.JupyterSessionData
import com.intellij.jupyter.core.jupyter.connections.session.SessionStartupOptionsImpl
import com.intellij.jupyter.core.jupyter.nbformat.JupyterKernelSpec
import com.intellij.jupyter.execution.process.SeparateJupyterKernelClient
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.progress.RawProgressReporter
import java.nio.file.Paths
import java.util.concurrent.CancellationException
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * Subclasses supply createKernelClient and createConnectionParameters; both are called once per
 * start attempt, so each attempt works with its own client.
 */
abstract class JupyterNotebookKernelSessionFactory : JupyterNotebookSessionFactory {

  override suspend fun buildSession(project: Project, file: BackedNotebookVirtualFile): JupyterNotebookSession? {
    // The progress title comes from the bundle, and the work is a closure holding this factory,
    // the project and the file; whatever withBackgroundProgress returns is returned unchanged.
    return withBackgroundProgress(project, JupyterBundle.message("kernel.start.progress.title"),
                                  JupyterNotebookKernelSessionFactoryBuildSessionClosure2(this, project, file))
  }

  internal suspend fun createSessionWithSeveralTries(reporter: RawProgressReporter, file: BackedNotebookVirtualFile, project: Project): JupyterNotebookSession =
    withContext(Dispatchers.Default) {
      // sessionTimings is read once, so every attempt in this loop uses the same settings.
      val timings = sessionTimings
      var lastError: Throwable? = null
      // Set once before the loop, so logged durations add up across attempts: a failure on attempt
      // 2 reports the time since attempt 1 began.
      val startTime = System.currentTimeMillis()
      repeat(timings.sessionStartMaxAttemptCount) {
        // Attempts are numbered from 1. With a count of 3 they are 1, 2 and 3, and this number
        // selects the per-attempt timeouts and delays.
        val attempt = it + 1
        logger<CoroutineScope>().debug("Trying to create session for file ${file.file.path} with attempt $attempt/${timings.sessionStartMaxAttemptCount}.")
        try {
          val session = createAndVerifySessionWithTimeouts(reporter, project, file, attempt, timings)
          logger<CoroutineScope>().info("Session created successfully for file ${file.file.path} in ${System.currentTimeMillis() - startTime}ms.")
          // Returning from withContext ends the loop at the first success, so later attempts are
          // not run.
          return@withContext session
        }
        catch (error: Throwable) {
          logger<CoroutineScope>().warn("Cannot create session for file ${file.file.path} with attempt $attempt/${timings.sessionStartMaxAttemptCount} in ${System.currentTimeMillis() - startTime}ms.")
          // Each failure overwrites lastError, so only the last attempt's exception reaches the
          // caller; earlier ones show up only as warnings without the exception attached.
          lastError = error
        }
      }
      // Reached only after every attempt has thrown.
      throw lastError!!
    }

  private suspend fun createAndVerifySessionWithTimeouts(
    reporter: RawProgressReporter,
    project: Project,
    file: BackedNotebookVirtualFile,
    attempt: Int,
    timings: SessionVerificationTimings,
  ): JupyterNotebookSession {
    // The first attempt shows a plain message; later attempts include the attempt number.
    if (attempt == 1) {
      reporter.text(JupyterBundle.message("kernel.create.progress"))
    }
    else {
      reporter.text(JupyterBundle.message("kernel.create.progress.attempt", attempt))
    }
    // If starting takes longer than sessionStartTimeout(attempt), withTimeout cancels it and
    // throws, and tryToCreateSession kills its client on that exception. No session exists yet
    // here, so there is nothing to dispose.
    val session = withTimeout(timings.sessionStartTimeout(attempt)) {
      tryToCreateSession(project, file)
    }

    if (attempt == 1) {
      reporter.text(JupyterBundle.message("kernel.validation.progress"))
    }
    else {
      reporter.text(JupyterBundle.message("kernel.validation.progress.attempt", attempt))
    }
    // The first attempt verifies at once; later attempts first wait
    // beforeVerificationDelay(attempt) so a kernel that is slow to come up can answer the info
    // request. The wait is inside the try, so a cancellation during it disposes the session too.
    try {
      if (attempt > 1) {
        val waitTime = timings.beforeVerificationDelay(attempt)
        logger<JupyterNotebookKernelSessionFactory>().debug("Waiting ${waitTime.inWholeMilliseconds}ms before retry attempt ${attempt + 1}, file = ${file.file.path}")
        delay(waitTime)
      }
      verifySession(
        session,
        timings.sessionVerificationTimeout(attempt),
        timings.sessionValidateTaskEnabled,
      )
    }
    catch (error: Throwable) {
      // dispose the unverified session before propagating the failure
      withTimeout(timings.sessionDisposalTimeout, JupyterNotebookKernelSessionFactoryCreateAndVerifySessionWithTimeoutsClosure2(session))
      // The original verification error is rethrown after disposal, so the retry loop records it
      // as this attempt's failure.
      throw error
    }
    // Reached only when verification completed without throwing.
    return session
  }

  protected abstract fun createKernelClient() : SeparateJupyterKernelClient

  protected abstract fun createConnectionParameters() : JupyterConnectionParameters

  protected open suspend fun checkAndInstallDependencies(project: Project, notebookVirtualFile: BackedNotebookVirtualFile) {
  }

  protected open suspend fun afterSessionCreation(session: JupyterNotebookSession) {
  }

  protected open suspend fun verifySession(session: JupyterNotebookSession, timeout: Duration, validateSession: Boolean) {
    val start = System.currentTimeMillis()
    val logger = logger<JupyterNotebookKernelSessionFactory>()
    logger.debug("Verifying by send kernel info request with timeout = " + timeout)
    // The request returns a Result. On failure the error is thrown; on success the kernel info is
    // stored on the session for later use.
    session.sendKernelInfoRequestAndWaitReply(timeout).onFailure { error ->
      logger.warn("Kernel info request failed in ${System.currentTimeMillis() - start}ms")
      // A CancellationException, including a timeout, is rethrown as IllegalStateException so the
      // caller sees an ordinary failure rather than coroutine cancellation.
      if (error is CancellationException) {
        throw IllegalStateException("Kernel verification timed out or was cancelled", error)
      }
      else {
        throw error
      }

    }.onSuccess { kernelInfo ->
      session.kernelInfo = kernelInfo
    }
    // The execute check runs only when enabled and reuses the same timeout, so verification can
    // take about twice the timeout. Because start is shared, the elapsed time in its warning
    // includes the info request.
    if (validateSession) {
      logger.debug("Validating by send simple execute request")
      session.sendValidateTaskAndWaitReply(timeout = timeout).getOrElse { error ->
        logger.warn("Execute request failed in ${System.currentTimeMillis() - start}ms")
        if (error is CancellationException) {
          throw IllegalStateException("Kernel validation timed out or was cancelled", error)
        }
        else {
          throw error
        }
      }
    }
    logger.debug("Kernel session verified. File = ${session.virtualFile.file.path}, session = ${session.sessionId}")
  }

  internal suspend fun tryToCreateSession(project: Project,
                         file: BackedNotebookVirtualFile): JupyterNotebookSession {
    val logger = logger<JupyterNotebookKernelSessionFactory>()
    val startTime = System.currentTimeMillis()

    // Both are created before the try, so if either call throws, no kill runs.
    val connectionParameters = createConnectionParameters()
    val jupyterClient = createKernelClient()
    // The kernel spec is read from the client before start and passed unchanged into the session.
    val kernelSpec = jupyterClient.kernelSpec
    try {
      val originalFile = Paths.get(file.file.path)
      val startupOptions = SessionStartupOptionsImpl(project, originalFile, file)
      logger.debug("Starting Kernel. File = $file")
      val data = jupyterClient.start(startupOptions)
      logger.debug("Kernel process created. File = $file, data = $data, duration = ${System.currentTimeMillis() - startTime}ms")
      return createSession(project, jupyterClient, data, file, connectionParameters, kernelSpec)
    }
    catch (e: Throwable) {
      logger.warn("Exception during kernel starting. File = $file. duration = ${System.currentTimeMillis() - startTime}ms")
      // Runs on any failure, including cancellation by the caller's withTimeout, so this attempt's
      // client is stopped before the error propagates.
      jupyterClient.kill()
      throw e
    }
  }

  private fun createSession(project: Project,
                            kernelClient: SeparateJupyterKernelClient,
                            data: JupyterSessionData,
                            file: BackedNotebookVirtualFile,
                            connectionParameters: JupyterConnectionParameters,
                            kernelSpec: JupyterKernelSpec): JupyterNotebookSession {

    // Kernel ID, session ID and path come from the data the client returned when it started.
    val kernelId = data.kernelId
    val sessionId = data.sessionId
    val path = data.path

    return JupyterNotebookSession(
      project,
      file,
      kernelClient,
      connectionParameters,
      kernelSpec,
      kernelId,
      sessionId,
      path
    )
  }

}
