/*
 * Immutable Checksum whose equality compares both algorithm and checksum string.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

data class ChecksumImpl(
  override val algorithm: ChecksumAlgorithm,
  override val checksum: String
) : Checksum
