package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.execution.target.FullPathOnTarget
import com.intellij.execution.target.TargetEnvironment
import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.openapi.projectRoots.Sdk
import org.jetbrains.plugins.notebooks.jupyter.connections.auth.JupyterAuthHandler
import java.net.URI
import java.nio.file.Path
import java.security.cert.X509Certificate

/**
 * How to reach one Jupyter server: where it listens, how to log in, and who started it. Servers are cached by these
 * parameters, so [kernelName], which the runtime sets later, stays out of equality.
 */
data class JupyterConnectionParameters(
  val location: Location,
  /** A dedicated server serves this project alone. */
  val isDedicated: Boolean = true,
  val authHandler: JupyterAuthHandler? = null,
  val useWebSocket: Boolean = true,
  val ownership: Ownership = Ownership.Unmanaged,
  /** The folder that the server serves, whose relative paths name the notebooks. */
  val serverPath: ServerPath? = null,
  val sdk: Sdk? = null,
  /** Extra certificates to trust for an https server. */
  val certificates: List<X509Certificate>? = null,
) {
  /**
   * Declared in the class body, so equals, hashCode and copy leave it out. A copy starts with
   * null, so set it again after copying.
   */
  @Volatile
  var kernelName: String? = null

  sealed class Location {
    /** The URI that this machine connects to. */
    abstract val uri: URI

    /**
     * Connected at uri as given, with no tunnel.
     */
    data class Direct(override val uri: URI) : Location()

    /** A server on a target, reached through a tunnel: [uri] here, [targetUri] there. */
    data class Tunneled(override val uri: URI, val targetUri: URI) : Location()
  }

  sealed class Ownership {
    /** A server that the user started and configured by its URL. */
    data object Unmanaged : Ownership()

    /** A server that this plug-in starts and stops. */
    sealed class Managed : Ownership()

    /**
     * A managed server that is not started yet, so it has no target environment or name.
     */
    data object NotStartedManaged : Managed()

    data class StartedManaged(val targetEnv: TargetEnvironment?, val presentableName: String) : Managed()
  }

  sealed class ServerPath {
    data class Local(val path: Path) : ServerPath()
    data class Targeted(val targetEnvConf: TargetEnvironmentConfiguration, val path: FullPathOnTarget) : ServerPath()
  }
}
