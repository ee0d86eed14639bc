/*
 * Execution error for a kernel spec that does not exist. Its message names the spec, and the
 * notebook file may be null.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterKernelDoesNotExistsException
constructor(
  val notebookVirtualFile: BackedNotebookVirtualFile?,
  kernelSpecName: String
) : JupyterExecutionException(JupyterBundle.message("jupyter.kernel.does.not.exist", kernelSpecName))
