/*
 * Keeps one session poller per Jupyter server URI so callers can ask whether a notebook path is
 * running there. Listeners for managed server start and stop, remote server settings changes and
 * notebook session events call createOrTick and removeIfPresent to start, re-trigger or stop
 * pollers. Session creation also records which local directory matches the server root, so a local
 * file can be turned into a server-relative path. All pollers run under the current job on the IO
 * dispatcher, and a reset or dispose cancels it.
 */
package org.jetbrains.plugins.notebooks.jupyter.execution

import com.intellij.notebook.editor.BackedVirtualFile
import com.intellij.openapi.Disposable
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.messages.Topic
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.jetbrains.annotations.TestOnly
import org.jetbrains.plugins.notebooks.core.impl.file.originFile
import org.jetbrains.plugins.notebooks.jupyter.connections.ConfiguredServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterRemoteServersSettingsListener
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.JupyterRuntimeService
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterNotebookSession
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution

/**
 * Maintains a set of running notebooks using a remote Jupyter server.
 */
@Service
class JupyterRunningNotebookTracker : Disposable {
  companion object {
    @JvmStatic
    fun getInstance(): JupyterRunningNotebookTracker =
      ApplicationManager.getApplication().service<JupyterRunningNotebookTracker>()

    /**
     * Thirty seconds between background polls unless a client sets another interval.
     */
    const val DEFAULT_BACKGROUND_SESSION_UPDATE_INTERVAL_MILLIS = 30_000L
  }

  interface Listener {
    fun sessionStarted(connParameters: JupyterConnectionParameters, path: String)

    fun sessionStopped(connParameters: JupyterConnectionParameters, path: String)

    companion object {
      @JvmField
      val TOPIC = Topic(Listener::class.java, Topic.BroadcastDirection.TO_CHILDREN)
    }
  }

  /**
   * Keyed by server location URI; createOrTick and removeIfPresent are the only writers.
   */
  private val observedServers = ConcurrentHashMap<URI, SessionPoller>()
  private val roots = ConcurrentHashMap<URI, VirtualFile>() // each server is assumed to have a single root
  /**
   * Inverse of roots, so a directory can be looked up while walking up from a file.
   */
  private val rootsBackref = ConcurrentHashMap<VirtualFile, URI>()

  @Volatile
  private var job = Job() // can be replaced during tests

  /**
   * Can be set by clients.
   */
  @Volatile
  var backgroundSessionUpdateIntervalMillis = DEFAULT_BACKGROUND_SESSION_UPDATE_INTERVAL_MILLIS

  /**
   * Built on each access, so pollers created after a test reset pick up the new job.
   */
  private val coroutineContext get() = job + Dispatchers.IO + CoroutineName(JupyterRunningNotebookTracker::class.java.simpleName)

  fun getRoot(uri: URI): VirtualFile? = roots[uri]

  fun isRunning(file: VirtualFile): Boolean {
    assert(file !is BackedVirtualFile)
    var currentPath = file.name
    // Example: for root R and file R/a/b.ipynb, the loop sees a with path "b.ipynb", then R with
    // path "a/b.ipynb", and queries that path.
    for (parentFile in generateSequence(file.parent) { it.parent }) {
      // The first ancestor known as a server root decides; the path is built relative to it
      rootsBackref[parentFile]?.let { base ->
        return isRunning(base, currentPath)
      }
      currentPath = "${parentFile.name}/$currentPath"
    }
    return false
  }

  /**
   * False when no poller exists for the URI or its sessions value is null.
   */
  fun isRunning(uri: URI, path: String): Boolean =
    observedServers[uri]?.sessions?.contains(path) ?: false

  /**
   * Terminal reset: the job is cancelled and not replaced.
   */
  override fun dispose() = doReset(terminal = true)

  @TestOnly
  fun reset() = doReset(terminal = false)

  @TestOnly
  fun disable(testDisposable: Disposable) {
    Disposer.register(testDisposable) {
      reset()
    }
    // Cancelling the job stops every poller's coroutines; the registered reset later installs a
    // fresh job.
    job.cancel("Disabled in test")
  }

  fun refresh() {
    observedServers.values.forEach { poller ->
      poller.startOrTick()
    }
  }

  private fun doReset(terminal: Boolean) {
    // Keys are copied first because removeIfPresent removes entries from the map being iterated.
    observedServers.keys.toList().forEach(::removeIfPresent)
    roots.clear()
    rootsBackref.clear()
    val oldJob = job
    if (!terminal) {
      job = Job()
    }
    // The old job is cancelled only after any replacement is installed, so later createOrTick
    // calls use the live job.
    oldJob.cancel()
  }

  private fun createOrTick(connectionParameters: JupyterConnectionParameters) {
    val created = SessionPoller(
      coroutineContext,
      connectionParameters,
      ::backgroundSessionUpdateIntervalMillis
    )
    // When a poller already exists for the URI, the new one is discarded unstarted and the
    // existing one is ticked.
    val poller = observedServers.putIfAbsent(connectionParameters.location.uri, created)
      ?: created
    poller.startOrTick()
  }

  private fun removeIfPresent(uri: URI) {
    observedServers.remove(uri)?.stop()
  }

  private class ManagedServerListener : JupyterServerExecution.Listener {
    private val executionToConnectionParameters = ConcurrentHashMap<JupyterServerExecution, JupyterConnectionParameters>()

    override fun managedServerStarted(jupyterServerExecution: JupyterServerExecution, connectionParameters: JupyterConnectionParameters) {
      executionToConnectionParameters[jupyterServerExecution] = connectionParameters
      getInstance().createOrTick(connectionParameters)
    }

    override fun managedServerStopped(jupyterServerExecution: JupyterServerExecution) {
      // Executions never seen in managedServerStarted are ignored.
      executionToConnectionParameters[jupyterServerExecution]?.location?.uri?.let {
        getInstance().removeIfPresent(it)
      }
    }
  }

  private class RemoteServersSettingsListener(project: Project) : JupyterRemoteServersSettingsListener {
    override fun changed(
      oldSettings: Map<String, ConfiguredServerJupyterModuleConnectionSettings>,
      newSettings: Map<String, ConfiguredServerJupyterModuleConnectionSettings>
    ) {
      getInstance().run {
        // Keys are compared only by presence, so a key present in both maps leaves its poller
        // untouched.
        oldSettings.forEach { (key, setting) ->
          if (!newSettings.containsKey(key))
            removeIfPresent(setting.uri)
        }
        newSettings.forEach { (key, setting) ->
          if (!oldSettings.containsKey(key))
            // Remote servers get a direct location with no certificates and the setting's own auth
            // handler.
            createOrTick(JupyterConnectionParameters(
              JupyterConnectionParameters.Location.Direct(setting.uri),
              certificates = null,
              authHandler = setting.authHandler,
            ))
        }
      }
    }
  }

  internal class RuntimeServiceListener(project: Project) : JupyterRuntimeService.Listener {
    override fun sessionCreated(session: JupyterNotebookSession) {
      val tracker = getInstance()
      val connectionParameters = session.jupyterServer.connectionParameters
      val uri = connectionParameters.location.uri
      assert(!session.pathFromRoot.contains('\\')) { session.pathFromRoot }
      // Walks up from the notebook file one level per path segment. Example: pathFromRoot
      // "a/b.ipynb" has one slash, so two levels are dropped (the file and a), leaving the root.
      val rootFile = generateSequence(session.virtualFile?.originFile) { it.parent }
        .drop(session.pathFromRoot.count { it == '/' } + 1).firstOrNull()
      // With no backing file, no root is recorded, but the server is still polled.
      if (rootFile != null) {
        tracker.roots[uri] = rootFile
        tracker.rootsBackref[rootFile] = uri
      }
      tracker.createOrTick(connectionParameters)
    }

    override fun sessionDeleted(session: JupyterNotebookSession) {
      // A deleted session only triggers a poll of an already observed server; no new poller is
      // created.
      getInstance().observedServers[session.jupyterServer.connectionParameters.location.uri]?.startOrTick()
    }
  }
}
