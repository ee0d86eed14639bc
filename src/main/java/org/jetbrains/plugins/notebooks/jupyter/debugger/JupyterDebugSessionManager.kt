package org.jetbrains.plugins.notebooks.jupyter.debugger

import com.intellij.openapi.project.Project
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Knows which notebook sessions of a project are being debugged (one debugged cell at a time a notebook), and runs the
 * debugger's kernel commands one after another on its own thread.
 */
class JupyterDebugSessionManager {
  /**
   * A set, not a counter: a second start for the same session adds nothing, and a single finish
   * clears it.
   */
  private val sessionsUnderDebug = ConcurrentHashMap.newKeySet<JupyterSessionPath>()

  /**
   * One thread keeps kernel commands in the order they were submitted; as a daemon it does not
   * hold the JVM open.
   */
  val executorService: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
    Thread(runnable, "Jupyter debugger").apply { isDaemon = true }
  }

  fun debugInSessionStarted(sessionPath: JupyterSessionPath) {
    sessionsUnderDebug.add(sessionPath)
  }

  fun debugInSessionFinished(sessionPath: JupyterSessionPath) {
    sessionsUnderDebug.remove(sessionPath)
  }

  fun isSessionUnderDebug(sessionPath: JupyterSessionPath): Boolean = sessionPath in sessionsUnderDebug

  companion object {
    fun getInstance(project: Project): JupyterDebugSessionManager = project.getService(JupyterDebugSessionManager::class.java)
  }
}
