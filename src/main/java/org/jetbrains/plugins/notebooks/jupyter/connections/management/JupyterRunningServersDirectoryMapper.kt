/*
 * Tracks, for one project, which local directory each running Jupyter server belongs to, keeping
 * two immutable maps together in one State that is swapped atomically as a whole. OwnListener
 * receives server lifecycle events. Managed start and stop events swap the state through
 * getAndUpdate with an operator that records the state it computed in a side reference. Afterwards
 * the old and new directory key sets are published on TOPIC, but only when the directory map
 * really changed. Discovery and shutdown events start one coroutine per server in the project's
 * NotebookDisposable scope, and readers take lock-free snapshots through serversByDirectory.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.management

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.RuntimeExceptionWithAttachments
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.project.Project
import com.intellij.util.SmartFMap
import com.intellij.util.messages.Topic
import java.nio.file.Path
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch
import org.jetbrains.plugins.notebooks.core.api.NotebookDisposable
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.server.JupyterServerExecution

/**
 * Project-level service with a private constructor, so callers obtain it through
 * instance(project).
 */
@Service(Service.Level.PROJECT)
class JupyterRunningServersDirectoryMapper private constructor(internal val project: Project) {
  /**
   * Never mutated in place, only replaced by a new State; both maps start empty.
   */
  internal val state = AtomicReference(State(SmartFMap.emptyMap(), SmartFMap.emptyMap()))

  private fun updateAndNotify(block: (State) -> State) {
    // getAndUpdate may run the operator more than once under contention, so the operator writes
    // each result here; the last write comes from the attempt that was actually stored.
    val newRef = AtomicReference<State?>()
    val old = state.getAndUpdate(JupyterRunningServersDirectoryMapperUpdateAndNotifyOldClosure(newRef, block))
    val new = newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
    // The maps are compared by content, so an update that touches only directoryByExecution, or
    // yields an equal map, publishes nothing.
    if (old.locationByDirectory != new.locationByDirectory) {
      // syncPublisher runs listeners on the calling thread after the swap, so they already see the
      // new state through serversByDirectory.
      project.messageBus.syncPublisher(TOPIC).connectionParametersByDirectoryChanged(old.locationByDirectory.keys, new.locationByDirectory.keys)
    }
  }

  internal data class State(
    val locationByDirectory: SmartFMap<Path, JupyterConnectionParameters.Location>,
    val directoryByExecution: SmartFMap<JupyterServerExecution, Path>
  )

  /**
   * Each read returns the current immutable snapshot; later updates replace the state rather than
   * altering the returned map.
   */
  val serversByDirectory: Map<Path, JupyterConnectionParameters.Location>
    get() = state.get().locationByDirectory

  companion object {
    internal val LOG = logger<JupyterRunningServersDirectoryMapper>()
    @JvmField val TOPIC = Topic.create(Listener::class.java.name, Listener::class.java)
    @JvmStatic fun instance(project: Project): JupyterRunningServersDirectoryMapper = project.service()
  }

  internal class OwnListener(internal val project: Project): JupyterServerListener, JupyterServerExecution.Listener {

    override fun managedServerStarted(jupyterServerExecution: JupyterServerExecution, connectionParameters: JupyterConnectionParameters) {
      // Picks the directory key: a local path is used as is, a targeted path is mapped back to its
      // local directory, and a missing path throws with the parameters attached.
      val path = when (val s = connectionParameters.serverPath) {
        is JupyterConnectionParameters.ServerPath.Local -> s.path
        is JupyterConnectionParameters.ServerPath.Targeted -> targetedServerPath(connectionParameters, s)
        null -> throw RuntimeExceptionWithAttachments(
          "Received connection parameters without the server path",
          Attachment("connectionParameters.txt", connectionParameters.toString())
        )
      }
      val owner = instance(project)
      val newRef = AtomicReference<State?>()
      // Same swap-then-compare sequence as updateAndNotify, run against the service's state, with
      // the path, parameters and execution handed to the operator.
      val old = owner.state.getAndUpdate(
        JupyterRunningServersDirectoryMapperOwnListenerManagedServerStartedInlinedUpdateAndNotifyClosure(newRef, path, connectionParameters, jupyterServerExecution)
      )
      val new = newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
      if (old.locationByDirectory != new.locationByDirectory) {
        owner.project.messageBus.syncPublisher(TOPIC).connectionParametersByDirectoryChanged(old.locationByDirectory.keys, new.locationByDirectory.keys)
      }
    }

    /**
     * Accepts only StartedManaged ownership that has a target environment whose request
     * configuration equals the path's configuration; every other case throws with diagnostics
     * attached.
     */
    private fun targetedServerPath(connectionParameters: JupyterConnectionParameters,
                                   serverPath: JupyterConnectionParameters.ServerPath.Targeted): Path {
      return when (val o = connectionParameters.ownership) {
        JupyterConnectionParameters.Ownership.NotStartedManaged,
        JupyterConnectionParameters.Ownership.Unmanaged -> {
          throw RuntimeExceptionWithAttachments(
            "Broken invariant: just started run-targeted managed server has wrong ownership $o",
            Attachment("connectionParameters.txt", connectionParameters.toString())
          )
        }
        is JupyterConnectionParameters.Ownership.StartedManaged -> {
          val targetEnv = o.targetEnv ?: throw RuntimeExceptionWithAttachments(
            "Broken invariant: just started run-targeted managed server has no target environment",
            Attachment("connectionParameters.txt", connectionParameters.toString())
          )
          if (targetEnv.request.configuration != serverPath.targetEnvConf) {
            throw RuntimeExceptionWithAttachments(
              "Broken invariant: inconsistency of run target configurations",
              Attachment("connectionParameters.txt", connectionParameters.toString()),
              Attachment("targetEnvRequest.txt", targetEnv.request.toString())
            )
          }
          // Finds the upload volume whose targetRoot equals the server path and returns its
          // localRoot, e.g. a volume with localRoot /home/u/nb and targetRoot /remote/nb turns
          // /remote/nb into /home/u/nb; with no matching volume, firstNotNullOf throws
          // NoSuchElementException.
          targetEnv.uploadVolumes.values.firstNotNullOf { if (it.targetRoot == serverPath.path) it.localRoot else null }
        }
      }
    }

    /**
     * The stop event carries only the execution, so the operator receives nothing but the
     * execution.
     */
    override fun managedServerStopped(jupyterServerExecution: JupyterServerExecution) {
      val owner = instance(project)
      val newRef = AtomicReference<State?>()
      val old = owner.state.getAndUpdate(
        JupyterRunningServersDirectoryMapperOwnListenerManagedServerStoppedInlinedUpdateAndNotifyClosure(newRef, jupyterServerExecution)
      )
      val new = newRef.get() ?: throw UninitializedPropertyAccessException("lateinit property new has not been initialized")
      if (old.locationByDirectory != new.locationByDirectory) {
        owner.project.messageBus.syncPublisher(TOPIC).connectionParametersByDirectoryChanged(old.locationByDirectory.keys, new.locationByDirectory.keys)
      }
    }

    /**
     * Starts one coroutine per discovered server, named by its toString, in the project scope, and
     * returns without waiting for them.
     */
    override fun discovered(connections: Set<JupyterServerDiscoverer.DiscoveredServer>) {
      for (discoveredServer in connections) {
        NotebookDisposable.forProject(project).launch(
          CoroutineName(discoveredServer.toString()),
          block = JupyterRunningServersDirectoryMapperOwnListenerDiscoveredClosure(discoveredServer, this)
        )
      }
    }

    /**
     * Handles shutdown the same way: one named coroutine per server in the project scope.
     */
    override fun shutdown(connections: Set<JupyterServerDiscoverer.DiscoveredServer>) {
      for (shutdownServer in connections) {
        NotebookDisposable.forProject(project).launch(
          CoroutineName(shutdownServer.toString()),
          block = JupyterRunningServersDirectoryMapperOwnListenerShutdownClosure(shutdownServer, this)
        )
      }
    }
  }

  interface Listener {
    /**
     * Receives the directory key sets from before and after the change; comparing them shows which
     * directories were added or removed.
     */
    fun connectionParametersByDirectoryChanged(old: Set<Path>, updated: Set<Path>)
  }
}
