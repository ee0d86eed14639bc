/*
 * Lets extensions, registered under EP, rule on whether an SDK may back a Jupyter server.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk

interface JupyterPythonRemoteSdkFilter {
  fun sdkSupported(sdk: Sdk): Boolean

  /**
   * This module-aware variant accepts every SDK unless an implementation overrides it.
   */
  fun sdkSupported(sdk: Sdk, module: Module): Boolean = true

  companion object {
    val EP = ExtensionPointName.create<JupyterPythonRemoteSdkFilter>("org.jetbrains.plugins.notebooks.jupyterPythonRemoteFilter")
  }
}
