package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.dap

/**
 * Values: 'MD5', 'SHA1', 'SHA256', 'timestamp'
 * The algorithm used to calculate this checksum
 */
enum class ChecksumAlgorithm(val algorithmName: String) {
  MD5("MD5"),
  SHA1("SHA1"),
  SHA256("SHA256"),
  /**
   * Lower case so the constant name matches the protocol value.
   */
  timestamp("timestamp")
}
