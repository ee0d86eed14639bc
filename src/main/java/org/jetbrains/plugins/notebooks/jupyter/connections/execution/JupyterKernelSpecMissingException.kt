/*
 * Execution error for a notebook that has no kernel spec. It carries the notebook file, and its
 * message is a bundle text with no arguments.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle

class JupyterKernelSpecMissingException
constructor(val notebookVirtualFile: BackedNotebookVirtualFile) : JupyterExecutionException(JupyterBundle.message("Jupyter.kernel.spec.missing.exception.message"))
