/*
 * Tracks one runtime per original notebook file and creates, reuses and tears down Jupyter
 * sessions for it. runtimeSettingsByFile maps each file to a deferred runtime: a plain session, a
 * session on a managed server, or offline settings. destroyingSessionsByFile holds deletions still
 * running. getOrCreateSession waits for a pending deletion, reuses a live session, joins a
 * creation already in flight, or installs a lazy creation deferred with an atomic compute.
 * clearRuntime removes the entry and starts a lazy deletion that stays tracked until it completes,
 * and managed servers clear their file's runtime when they stop or finish.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.serviceContainer.AlreadyDisposedException
import com.intellij.util.containers.forEachGuaranteed
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook
import org.jetbrains.plugins.notebooks.core.impl.file.getOriginFile
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.getConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.getOrCreateConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSessionImpl
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.ManagedJupyterServerRunner
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerFinished
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarted
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStarting
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerState
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStateListener
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerStopped

class JupyterRuntimeServiceImpl(internal val project: Project) : JupyterRuntimeService, Disposable {

  /**
   * Keyed by the original file, never the notebook view over it. Each value is a Deferred, so
   * concurrent callers share one creation. A failed or offline deferred stays in the map until a
   * later getOrCreateSession or clearRuntime replaces or removes it.
   */
  internal val runtimeSettingsByFile: MutableMap<VirtualFile, Deferred<JupyterNotebookRuntimeSettings>> = ConcurrentHashMap()

  /*
  Sessions that are currently being shut down, by file.
  A new session for a file waits until the old one (if present) has been shut down.
   */
  private val destroyingSessionsByFile: MutableMap<VirtualFile, Deferred<Unit>> = ConcurrentHashMap()

  /**
   * Gives null when there is no entry, when the entry failed, when it is offline settings, or when
   * creation is still running.
   */
  override fun getSession(file: VirtualFile): JupyterNotebookSession? =
    runtimeSettingsByFile[file.getOriginalVirtualFile()]?.let { getSessionIgnoringErrors(it) }

  /**
   * Entries still pending, failed or offline are skipped, so the result can be smaller than the
   * map.
   */
  override fun getAllSessions(): Collection<JupyterNotebookSession> =
    runtimeSettingsByFile.values.mapNotNull { getSessionIgnoringErrors(it) }

  /**
   * The ping and the blocking server calls below run on Dispatchers.Default, not on the caller's
   * dispatcher.
   */
  override suspend fun getOrCreateSession(file: BackedNotebookVirtualFile): JupyterNotebookSession = withContext(Dispatchers.Default) {
    getOrCreateSessionImpl(file)
  }

  private suspend fun getOrCreateSessionImpl(file: BackedNotebookVirtualFile): JupyterNotebookSession {
    val originalVirtualFile = file.getOriginFile()
    logger.debug { "Start getting session for $file" }
    // Must come first, so a new session is never created while the previous one for the same file
    // is still being deleted on the server.
    waitUntilOldSessionDestroyed(originalVirtualFile)
    // A previous creation that failed counts as having no old runtime.
    val oldRuntime = try {
      runtimeSettingsByFile[originalVirtualFile]?.await()
    }
    catch (e: Throwable) {
      null
    }
    val oldConnectionSettings = oldRuntime?.connectionSettings
    // If the old connection is local and its server doesn't answer, the old session is discarded and a new one is set up
    val shouldAssumeKernelIsNotAlive =
      oldConnectionSettings is ConfiguredServerJupyterModuleConnectionSettings && oldConnectionSettings.isLocal
      && oldConnectionSettings.getConnectionParameters(project, file.virtualFile)?.let {
        // Authentication is turned off only for the ping and restored afterwards. A null result
        // from getConnectionParameters also counts as "not alive", because the whole expression is
        // compared with != true.
        it.authHandler?.disabled = true
        val isAlive = JupyterRestClient(it).ping()
        it.authHandler?.disabled = false

        isAlive
      } != true

    logger.debug { "Getting session for $file: Old connection settings: $oldConnectionSettings" }

    // A dropped runtime also drops its connection settings and any kernel name. Settings are then
    // guessed afresh.
    val oldRuntime2 = if (shouldAssumeKernelIsNotAlive) {
      logger.debug { "Getting session for $file: Old connection settings to be dropped" }
      null
    }
    else
      oldRuntime

    // Offline or still-alive runtimes keep their connection settings, so a reconnect targets the
    // same server.
    val connectionSettings = oldRuntime2?.connectionSettings ?: JupyterConnectionParametersSettings.getInstance(project).guessConnectionSettings(project, file.virtualFile)

    // Offline settings carry a kernel name into the new session. A managed server's session is
    // reused only in the Started state. Starting throws through error(), while Finished and
    // Stopped lead to a new session.
    val (existingSession, kernelName) = when (oldRuntime2) {
      null -> null to null
      is JupyterNotebookOfflineSettings -> null to oldRuntime2.kernelSpec.name
      is JupyterNotebookSessionSettings -> oldRuntime2.session to null
      is ManagedJupyterServerNotebookSessionSettings -> when (oldRuntime2.jupyterServerExecution.state) {
        is JupyterServerStarting -> error("Jupyter Server is starting")
        is JupyterServerStarted -> oldRuntime2.session to null
        is JupyterServerFinished, is JupyterServerStopped -> null to null
      }
    }

    if (existingSession != null) {
      logger.debug { "Getting session for $file: Returning existing session $existingSession" }
      return existingSession
    }

    // Some other session creation request may be already in progress
    var errorOfPreviousAttempt: Throwable? = null
    // This can be the very deferred read as oldRuntime. If it holds offline settings or failed,
    // awaiting it below throws, the error is kept, and a new creation follows. If it is still
    // running, its result is shared.
    val previousAttempt = runtimeSettingsByFile[originalVirtualFile]

    if (previousAttempt != null) {
      try {
        return getOrCreateResultOfPreviousAttempt(previousAttempt, file.virtualFile)
      }
      catch (err: Throwable) {
        errorOfPreviousAttempt = err
      }

      logger.debug { "Previous attempt to get session for $file completed with $errorOfPreviousAttempt, will try to create a new session" }
    }

    // Lazy, so nothing runs unless this deferred wins the compute below. A losing deferred is
    // never started. It runs in the project's NotebookDisposable scope, not in the caller's.
    val sessionCreationDeferred = NotebookDisposable.forProject(project).async(start = CoroutineStart.LAZY) {
      JupyterRuntimeServiceImplGetOrCreateSessionImplCreationDeferredClosure(this@JupyterRuntimeServiceImpl, connectionSettings, file, kernelName)(this)
    }

    // Atomic replacement: the new deferred goes in only if the slot is empty or still holds the
    // failed previous attempt. The !! holds because both branches store a non-null deferred, and
    // compute returns what it stored.
    val launchedDeferred = runtimeSettingsByFile.compute(originalVirtualFile) { _, currentDeferred ->
      // a deferred put into the map by someone else in the meantime is kept
      if (currentDeferred == null || currentDeferred === previousAttempt) sessionCreationDeferred else currentDeferred
    }!!

    // Awaiting a lazy deferred starts it, so this both launches our own creation and waits on a
    // concurrent caller's.
    return getOrCreateResultOfPreviousAttempt(launchedDeferred, file.virtualFile)
  }

  private suspend fun getOrCreateResultOfPreviousAttempt(
    deferred: Deferred<JupyterNotebookRuntimeSettings>,
    file: VirtualFile
  ): JupyterNotebookSession {
    // Only for logging. A lazy deferred that has not yet started reports inactive here.
    if (deferred.isActive) {
      logger.debug { "A session for $file is already being created by something else, will try to reuse it" }
    }
    // Offline settings have no session. The error thrown here is caught by getOrCreateSessionImpl
    // for a previous attempt, which then builds a new session.
    return when (val runtimeSettings = deferred.await()) {
      is WithSession -> runtimeSettings.session
      is JupyterNotebookOfflineSettings -> error("Unexpected settings for $file: $runtimeSettings")
    }
  }

  /**
   * Waits at most 60 seconds. After a timeout or failure the entry is removed only if it is still
   * this deferred, so a newer deletion for the file is not lost.
   */
  internal suspend fun waitUntilOldSessionDestroyed(originalVirtualFile: VirtualFile) {
    val oldDeferred = destroyingSessionsByFile[originalVirtualFile] ?: return

    logger.debug { "Waiting until an old session for $originalVirtualFile (${runtimeSettingsByFile[originalVirtualFile]}) is destroyed" }

    try {
      withTimeout(60_000L) {
        oldDeferred.await()
      }
    }
    catch (err: Exception) {
      logger.warn("The old session for $originalVirtualFile wasn't properly destroyed. Further behaviour is unpredictable.", err)

      destroyingSessionsByFile.compute(originalVirtualFile) { _, value ->
        // Remove the deferred only if it's still here
        if (oldDeferred === value) null else value
      }
    }
  }

  /**
   * Chooses a configured server or a freshly started managed server by settings type. The pair
   * returns the session next to its settings, so callers need no cast.
   */
  internal fun createManagedOrConfiguredSession(
    notebookConnectionSettings: JupyterModuleConnectionSettings,
    file: BackedNotebookVirtualFile,
    kernelName: String?,
  ): Pair<JupyterNotebookRuntimeSettings, JupyterNotebookSession> =
    when (notebookConnectionSettings) {
      is ConfiguredServerJupyterModuleConnectionSettings -> createSession(notebookConnectionSettings, file)
      is ManagedServerJupyterModuleConnectionSettings -> createManagedServerSession(notebookConnectionSettings, file, kernelName)
    }.let { it to (it as WithSession).session }

  /**
   * Starts the managed server first. Session creation then waits on that server's connection
   * future.
   */
  private fun createManagedServerSession(
    notebookConnectionSettings: ManagedServerJupyterModuleConnectionSettings,
    file: BackedNotebookVirtualFile,
    kernelName: String?,
  ): ManagedJupyterServerNotebookSessionSettings {
    val managedServer = ManagedJupyterServerRunner.startServer(project, file.virtualFile, kernelName, notebookConnectionSettings)
    return createManagedServerSession(notebookConnectionSettings, managedServer, file, kernelName)
  }

  /**
   * Blocks the calling thread, in the project's coroutine context, until doSwitchKernel finishes.
   */
  override fun switchKernel(file: VirtualFile, kernelSpec: JupyterKernelSpec): Unit = runBlocking(NotebookDisposable.forProject(project).coroutineContext) {
    doSwitchKernel(file, kernelSpec)
  }

  private fun createSession(
    currentConnectionSettings: JupyterModuleConnectionSettings,
    file: BackedNotebookVirtualFile,
    kernelName: String? = null
  ): JupyterNotebookSessionSettings {
    // withKernelName changes these connection parameters in place rather than building new ones.
    val connectionParameters = currentConnectionSettings.getOrCreateConnectionParameters(project, file.virtualFile).withKernelName(kernelName, file)

    val session = createSession(connectionParameters, file)

    return JupyterNotebookSessionSettings(currentConnectionSettings, session)
  }

  private fun createManagedServerSession(
    notebookConnectionSettings: ManagedServerJupyterModuleConnectionSettings,
    managedServer: JupyterServerExecution,
    file: BackedNotebookVirtualFile,
    kernelName: String? = null
  ): ManagedJupyterServerNotebookSessionSettings {
    // When the server stops or finishes, its file's runtime is cleared, so the next
    // getOrCreateSession builds a new session. If the project is already disposed, forProject
    // throws AlreadyDisposedException and nothing is cleared.
    managedServer.addStateListener(object : JupyterServerStateListener {
      override fun stateChanged(newState: JupyterServerState) {
        val needClear = when (newState) {
          is JupyterServerStopped, is JupyterServerFinished -> true
          is JupyterServerStarting, is JupyterServerStarted -> false
        }
        if (needClear) {
          // The project may already be disposed
          val notebookDisposable = try {
            NotebookDisposable.forProject(project)
          }
          catch (err: AlreadyDisposedException) {
            null
          }

          notebookDisposable?.let { clearRuntime(it, file.virtualFile) }
        }
      }
    })
    // Blocks until the managed server reports its connection parameters.
    val connectionParameters = try {
      managedServer.connectionFuture.get().withKernelName(kernelName, file)
    }
    catch (e: ExecutionException) {
      // Rethrows the underlying cause rather than the ExecutionException wrapper.
      throw e.cause ?: e
    }

    val session = createSession(connectionParameters, file)

    return ManagedJupyterServerNotebookSessionSettings(notebookConnectionSettings, managedServer, session)
  }

  private fun JupyterConnectionParameters.withKernelName(kernelName: String?, file: BackedNotebookVirtualFile) =
    also {
      // An explicit kernel name wins. Otherwise the notebook's own choice is used.
      it.kernelName = kernelName ?: file.getNotebook().chooseKernelName()
    }

  /**
   * Kernel resolution order: the parameters' name, then the client's default, else
   * JupyterKernelSpecMissingException. The spec is looked up by that name, falling back to the
   * server's default spec, else JupyterKernelDoesNotExistsException. Example: requesting "python3"
   * on a server whose specs lack it uses the default spec, which then triggers the update below.
   */
  private fun createSession(currentConnectionParameters: JupyterConnectionParameters, file: BackedNotebookVirtualFile): JupyterNotebookSession {
    val jupyterServer = JupyterServers.getInstance().getServer(currentConnectionParameters)
    // Refreshes the server's spec list so the lookup below sees current kernels.
    jupyterServer.updateKernelSpecs()
    val kernelName = currentConnectionParameters.kernelName ?: jupyterServer.client.getDefaultKernelSpec() ?: throw JupyterKernelSpecMissingException(file)

    val kernelSpec = jupyterServer.kernelSpecs?.firstOrNull { it.name == kernelName }
                     ?: jupyterServer.defaultKernelSpec
                     ?: throw JupyterKernelDoesNotExistsException(file, kernelName)

    val sessionData = jupyterServer.client.createSession(
      project,
      kernelSpec.name,
      NotebookPathProvider.calculateNotebookPath(project, file.getOriginFile(), kernelSpec.name)
    )

    // When the spec in use differs from the one requested, both the parameters and the notebook
    // metadata are switched to it. A closure with the old display name and the new spec is then
    // posted through invokeLater.
    if (currentConnectionParameters.kernelName != kernelSpec.name) {
      val oldDisplayName = file.getNotebook().kernelSpec?.displayName ?: currentConnectionParameters.kernelName
      currentConnectionParameters.kernelName = kernelSpec.name
      file.getNotebook().kernelSpec = kernelSpec
      invokeLater(JupyterRuntimeServiceImplCreateSessionClosure(oldDisplayName, kernelSpec, this))
    }

    // The server is looked up again with the updated parameters.
    return JupyterNotebookSessionImpl(project, file.virtualFile, JupyterServers.getInstance().getServer(currentConnectionParameters), kernelSpec.name, sessionData.kernelId, sessionData.sessionId, sessionData.path,
                                      JupyterRuntimeServiceImplCreateSessionClosure2(file))
  }

  /**
   * Gives null while creation is pending or after it failed.
   */
  override fun getRuntime(file: VirtualFile): JupyterNotebookRuntimeSettings? =
    runtimeSettingsByFile[file.getOriginalVirtualFile()]?.let { syncGetNowIgnoringErrors(it) }

  override fun clearRuntime(file: VirtualFile): Deferred<Unit> =
    clearRuntime(NotebookDisposable.forProject(project), file)

  /**
   * Without an entry this returns an already completed deferred. Otherwise the entry is removed at
   * once, so later lookups no longer see the old runtime while it is being deleted.
   */
  private fun clearRuntime(scope: CoroutineScope, file: VirtualFile): Deferred<Unit> {
    logger.debug { "Clearing runtime for $file" }

    val originalVirtualFile = file.getOriginalVirtualFile()

    val runtimeSettings = runtimeSettingsByFile.remove(originalVirtualFile) ?: return CompletableDeferred(Unit)

    // Lazy, so the completion handler is attached and the map updated before any deletion work
    // runs.
    val deleteSessionDeferred = scope.async(start = CoroutineStart.LAZY) {
      JupyterRuntimeServiceImplClearRuntimeDeleteSessionDeferredClosure(runtimeSettings, this@JupyterRuntimeServiceImpl, file)(this)
    }

    // When the deletion ends, its tracking entry is removed, but only if no other deletion has
    // replaced it.
    deleteSessionDeferred.invokeOnCompletion {
      destroyingSessionsByFile.compute(originalVirtualFile) { _, value ->
        // the deletion is over: drop it from the map unless another one took its place
        if (value === deleteSessionDeferred) null else value
      }
    }

    // putIfAbsent keeps a deletion already tracked for the file and returns that one instead.
    // Calling start() on an already started deferred has no effect.
    val result = destroyingSessionsByFile.putIfAbsent(originalVirtualFile, deleteSessionDeferred) ?: deleteSessionDeferred
    result.start()
    return result
  }

  /**
   * A snapshot of the keys is taken because clearRuntime removes entries during the loop.
   * forEachGuaranteed goes on clearing the other files if one throws. Deletions run in GlobalScope
   * rather than the project's NotebookDisposable scope.
   */
  override fun dispose() {
    runtimeSettingsByFile.keys.toList().forEachGuaranteed {
      clearRuntime(GlobalScope, it)
    }
  }

  /**
   * Offline runtimes hold no server session, so they need nothing deleted. The others start
   * deleting at once in the project scope.
   */
  internal fun delete(runtime: JupyterNotebookRuntimeSettings): Deferred<Unit> {
    val session = when (runtime) {
      is JupyterNotebookOfflineSettings -> return CompletableDeferred(Unit)
      is JupyterNotebookSessionSettings -> runtime.session
      is ManagedJupyterServerNotebookSessionSettings -> runtime.session
    }

    return NotebookDisposable.forProject(project).async {
      JupyterRuntimeServiceImplDeleteClosure(session, this@JupyterRuntimeServiceImpl)(this)
    }
  }

  /**
   * Offline settings have no session and give null.
   */
  private fun getSessionIgnoringErrors(deferred: Deferred<JupyterNotebookRuntimeSettings>): JupyterNotebookSession? {
    val runtimeSettings = syncGetNowIgnoringErrors(deferred) ?: return null

    return (runtimeSettings as? WithSession)?.session
  }

  /**
   * Blocks the calling thread in the project's coroutine context while getNowIgnoringErrors runs.
   */
  private fun <T> syncGetNowIgnoringErrors(deferred: Deferred<T>): T? {
    return runBlocking(NotebookDisposable.forProject(project).coroutineContext) {
      getNowIgnoringErrors(deferred)
    }
  }

  /**
   * Never suspends on an unfinished deferred: while it is still running, this returns null. A
   * completed deferred that failed also gives null.
   */
  private suspend fun <T> getNowIgnoringErrors(deferred: Deferred<T>): T? =
    if (deferred.isActive)
      null
    else
      try {
        deferred.await()
      }
      catch (e: Throwable) {
        null
      }

  companion object {
    private val logger = Logger.getInstance(JupyterRuntimeServiceImpl::class.java)
    /**
     * Lets other internal code log through this class's logger.
     */
    internal val LOG: Logger get() = logger
  }
}
