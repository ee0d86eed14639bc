/*
 * Picks a Jupyter kernel spec for a module's Python SDK. Remote SDKs and managed-server
 * connections get a spec derived only from the SDK's language level. Otherwise, if the module's
 * connection parameters are local, the server is asked for kernel specs tied to the interpreter's
 * home path, and the first one is used. The language-level spec is the fallback, and null comes
 * back when there is no SDK, no home path, or no known language level.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.openapi.module.Module
import com.intellij.openapi.projectRoots.Sdk
import com.jetbrains.python.sdk.PythonSdkUtil
import com.jetbrains.python.sdk.flavors.PythonSdkFlavor
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParametersSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.ManagedServerJupyterModuleConnectionSettings
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.JupyterServers
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.core.getProjectInterpreterKernelSpecs
import org.jetbrains.plugins.notebooks.jupyter.connections.execution.isLocal
import org.jetbrains.plugins.notebooks.jupyter.connections.getConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpecBase

fun getMostSuitableKernelSpec(module: Module): JupyterKernelSpec? {
  val sdk = PythonSdkUtil.findPythonSdk(module) ?: return null
  val sdkHomePath = sdk.homePath ?: return null
  // Remote SDKs skip the connection settings entirely.
  if (PythonSdkUtil.isRemote(sdk)) {
    return getKernelSpecForPythonSdk(sdk)
  }
  val project = module.project
  val connectionSettings = JupyterConnectionParametersSettings.getInstance(project).getConnectionParametersForModule(module)

  if (connectionSettings is ManagedServerJupyterModuleConnectionSettings) {
    return getKernelSpecForPythonSdk(sdk)
  }

  // A null parameter set, a non-local connection or an empty list of specs all fall through to the
  // language-level spec after the elvis operator.
  return connectionSettings
           .getConnectionParameters(module)
           ?.takeIf { it.isLocal() }
           ?.let {
             JupyterServers.getInstance()
               .getServer(it)
               .getProjectInterpreterKernelSpecs(sdkHomePath)
               .firstOrNull()
           }
         ?: getKernelSpecForPythonSdk(sdk)
}

private fun getKernelSpecForPythonSdk(sdk: Sdk): JupyterKernelSpec? {
  // Returns null when the SDK has no known flavor or language level.
  val languageLevel = PythonSdkFlavor.getFlavor(sdk)?.getLanguageLevel(sdk) ?: return null
  return if (languageLevel.isPython2) getPython2KernelSpec()
  else getPython3KernelSpec()
}

private fun getPython2KernelSpec(): JupyterKernelSpec = JupyterKernelSpecBase("Python 2", "python", "python2")

/**
 * Unlike the Python 2 variant, this one is public, so it can be used outside this file.
 */
fun getPython3KernelSpec(): JupyterKernelSpec = JupyterKernelSpecBase("Python 3", "python", "python3")
