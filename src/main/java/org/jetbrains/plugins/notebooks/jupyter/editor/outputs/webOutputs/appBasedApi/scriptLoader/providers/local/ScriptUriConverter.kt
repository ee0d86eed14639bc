/*
 * Maps local script paths to webview URIs, using a base path stored as user data on the notebook
 * file.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.providers.local

import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path
import java.nio.file.Paths

internal class ScriptUriConverter(val notebook: VirtualFile) {
  // Resources under the notebook's base extension path are rewritten relative to the BASE_EXTENSION_PATH prefix
  fun asWebviewUri(resource: String): String {
    val basePath = notebook.getUserData(BASE_EXTENSION_PATH_KEY) ?: return resource
    val resourcePath = Paths.get(resource)
    // With base /opt/env/share/jupyter, the resource
    // /opt/env/share/jupyter/nbextensions/a/extension.js becomes
    // BASE_EXTENSION_PATH/nbextensions/a/extension.js. Paths outside the base are returned as they
    // are.
    if (resourcePath.startsWith(basePath)) {
      val relativePath = basePath.relativize(resourcePath)
      return Paths.get(BASE_EXTENSION_PATH).resolve(relativePath).toString()
    }
    return resource
  }

  companion object {
    const val BASE_EXTENSION_PATH = "BASE_EXTENSION_PATH"
    val BASE_EXTENSION_PATH_KEY: Key<Path> = Key<Path>(BASE_EXTENSION_PATH)
  }
}
