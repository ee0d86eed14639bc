/*
 * Declares the contract for authentication handlers. Each handler can wrap an HttpSession for a
 * connection, give a shareable form of a URI and save itself to a string map. Factories registered
 * under an extension point rebuild handlers of their type from parameters and a URL. A message-bus
 * topic lets listeners hear of successful authentication.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.auth

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.util.messages.Topic

import java.net.URI

import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.connections.http.HttpSession

interface JupyterAuthHandler {
  val type: String

  var disabled: Boolean

  fun httpSessionWrapper(connectionParameters: JupyterConnectionParameters, originalHttpSession: HttpSession): HttpSession

  fun shareableUrl(uri: URI): URI

  fun save(): Map<String, String>

  interface Factory<T : JupyterAuthHandler> {
    val type: String

    fun load(params: Map<String, Any>, urlString: String): T?

    companion object {
      @JvmField
      val EP_NAME: ExtensionPointName<Factory<*>> = ExtensionPointName.create("org.jetbrains.plugins.notebooks.jupyter.jupyterAuthHandlerFactory")
    }
  }

  interface Listener {
    fun successfullyAuthenticated(connectionParameters: JupyterConnectionParameters)

    companion object {
      val TOPIC: Topic<Listener> = Topic.create(Listener::class.java.canonicalName, Listener::class.java)
    }
  }
}
