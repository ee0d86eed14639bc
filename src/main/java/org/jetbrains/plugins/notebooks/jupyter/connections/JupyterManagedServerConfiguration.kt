/*
 * Identifies a managed Jupyter server by its module and working directory; the display name is
 * only carried along for showing.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.module.Module
import com.intellij.openapi.util.NlsSafe

/**
 * Equality and hashing ignore [displayName].
 */
class JupyterManagedServerConfiguration(
  val module: Module,
  val workingDirectory: String?,
  @NlsSafe val displayName: String,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JupyterManagedServerConfiguration

    if (module != other.module) return false
    if (workingDirectory != other.workingDirectory) return false

    return true
  }

  override fun hashCode(): Int {
    var result = module.hashCode()
    // Matches equals: a null directory hashes as 0, so the result is then just 31 *
    // module.hashCode().
    result = 31 * result + (workingDirectory?.hashCode() ?: 0)
    return result
  }
}
