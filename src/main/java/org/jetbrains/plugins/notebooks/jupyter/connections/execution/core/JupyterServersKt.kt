/*
 * Selects the kernel specs on a server that belong to the project interpreter. A spec matches when
 * its argv[0] equals the interpreter path or that path's symlink-resolved real path. It also
 * matches when the server was started as a managed server and argv[0] is a relative path.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution.core

import com.intellij.openapi.util.io.FileUtil
import java.nio.file.Paths
import org.jetbrains.plugins.notebooks.jupyter.connections.JupyterConnectionParameters
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterKernelSpec

fun JupyterServer.getProjectInterpreterKernelSpecs(projectInterpreterPath: String): List<JupyterKernelSpec> {
  val projectInterpreterPaths = getKernelInterpreterPathAlternatives(projectInterpreterPath)
  // A null kernel spec list gives an empty result.
  return kernelSpecs.orEmpty()
    .filter { kernelSpec ->
      val kernelSpecPath = getKernelSpecPath(kernelSpec)
      isManagedServerRunningFromProjectInterpreter(this, kernelSpecPath) || projectInterpreterPaths.any { it == kernelSpecPath }
    }
}

private fun getKernelInterpreterPathAlternatives(interpreterPath: String): List<String> {
  val resolvedInterpreterPath = resolveSymlink(interpreterPath)
  // Example: a symlinked /venv/bin/python that resolves to /opt/py/bin/python3 gives both paths,
  // while an unresolvable path or one that is already real gives only the original.
  return if (resolvedInterpreterPath != null && resolvedInterpreterPath != interpreterPath) {
    listOf(interpreterPath, resolvedInterpreterPath)
  }
  else {
    listOf(interpreterPath)
  }
}

private fun resolveSymlink(path: String): String? {
  return try {
    Paths.get(path).toRealPath().toString()
  }
  catch (e: Exception) {
    null
  }
}

// kernel spec argv[0] contains the interpreter path
private fun getKernelSpecPath(kernelSpec: JupyterKernelSpec): String? {
  // A spec without argv gives null, and a null path matches nothing.
  return kernelSpec.argv?.get(0)
}

private fun isManagedServerRunningFromProjectInterpreter(server: JupyterServer, kernelSpecPath: String?): Boolean {
  if (kernelSpecPath == null) {
    return false
  }
  return when (val ownership = server.connectionParameters.ownership) {
    JupyterConnectionParameters.Ownership.NotStartedManaged,
    JupyterConnectionParameters.Ownership.Unmanaged -> false

    // a relative kernel path is treated as coming from the started managed server's interpreter
    is JupyterConnectionParameters.Ownership.StartedManaged -> !FileUtil.isAbsolute(kernelSpecPath)
  }
}
