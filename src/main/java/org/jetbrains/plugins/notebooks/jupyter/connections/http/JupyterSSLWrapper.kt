package org.jetbrains.plugins.notebooks.jupyter.connections.http

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import org.apache.http.impl.client.HttpClientBuilder

/**
 * Sets up the TLS of the plug-in's HTTP clients. The clients check https servers against the JVM's trusted
 * certificates, as [BaseHttpSession] does, so a builder keeps its default TLS setup.
 */
@Service
class JupyterSSLWrapper {
  /**
   * Returns the same builder unchanged, so the JVM default TLS setup stays.
   */
  fun wrapApacheHttpBuilder(builder: HttpClientBuilder): HttpClientBuilder = builder

  companion object {
    @JvmStatic
    fun getInstance(): JupyterSSLWrapper = ApplicationManager.getApplication().getService(JupyterSSLWrapper::class.java)
  }
}
