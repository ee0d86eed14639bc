/*
 * Accepts an SDK for remote Jupyter use only when it is a WSL SDK.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.configuration

import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.wsl.isWsl

class JupyterWslRemoteSdkFilter : JupyterPythonRemoteSdkFilter {
  override fun sdkSupported(sdk: Sdk): Boolean = sdk.isWsl
}
