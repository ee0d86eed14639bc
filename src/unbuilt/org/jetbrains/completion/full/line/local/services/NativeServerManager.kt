/*
 * Application service that starts native server connections and tracks them so they can be shut
 * down one at a time or all at once. launch delegates to NativeServerConnection.create, with a
 * one-minute default start limit, and records the result. Disposing the service shuts down every
 * tracked connection and empties the list.
 */
package org.jetbrains.completion.full.line.local.services

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import org.jetbrains.completion.full.line.LocalInferenceParameters
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.generation.model.remote.NativeServerDiagnosticCallback
import org.jetbrains.completion.full.line.local.services.helpers.NativeServerConnection
import java.io.File
import kotlin.jvm.JvmStatic
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes

@Service
class NativeServerManager : Disposable {
  /**
   * Holds connections returned by launch that have not yet gone through shutdownConnection or
   * dispose.
   */
  private val connections = mutableListOf<NativeServerConnection>()

  suspend fun launch(
    serverPath: File,
    serverSignPath: File,
    modelPath: File,
    localModelDescriptor: LocalModelDescriptor,
    inferenceParameters: LocalInferenceParameters,
    diagnosticCallback: NativeServerDiagnosticCallback,
    serverStartTimeLimit: Duration = 1.minutes,
  ): NativeServerConnection {
    val connection = NativeServerConnection.create(serverPath, serverSignPath, modelPath,
                                                   localModelDescriptor,
                                                   inferenceParameters, diagnosticCallback,
                                                   serverStartTimeLimit)
    // Recorded only after create returns, so a connection whose creation throws is never tracked.
    connections += connection
    return connection
  }

  override fun dispose() {
    shutdownAllConnections()
  }

  fun shutdownConnection(connection: NativeServerConnection) {
    connection.shutdown()
    // Removal runs after shutdown. If shutdown throws, the connection stays listed and dispose
    // will try to shut it down again.
    connections.remove(connection)
  }

  private fun shutdownAllConnections() {
    connections.forEach(NativeServerConnection::shutdown)
    // The list is cleared only after every shutdown call has returned.
    connections.clear()
  }

  companion object {
    @JvmStatic
    fun getInstance(): NativeServerManager = service<NativeServerManager>()
  }
}
