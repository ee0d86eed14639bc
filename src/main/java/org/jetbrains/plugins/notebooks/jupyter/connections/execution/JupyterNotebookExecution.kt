package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import com.intellij.openapi.vfs.VirtualFile
import java.util.concurrent.ExecutionException
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook

/**
 * Null when the notebook has no kernel spec.
 */
internal fun JupyterNotebook.chooseKernelName(): String? = kernelSpec?.name

fun VirtualFile.getOriginalVirtualFile(): VirtualFile {
  // Files that are not backed are returned unchanged.
  return BackedNotebookVirtualFile.takeIfBacked(this)?.originFile ?: this
}

/**
 * Can help us to get meaningful Exception in the top of the stack instead of the
 * ExecutionException wrapper.
 */
inline fun <T> unwrapExecutionException(handler: () -> T): T = try {
  handler()
}
catch (err: ExecutionException) {
  var newErr: Throwable = err
  // Unwraps nested ExecutionExceptions; one whose cause is null is rethrown itself.
  do {
    newErr = newErr.cause ?: throw newErr
  } while (newErr is ExecutionException)
  throw newErr
}
