// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlinx.jupyter.protocol.startup

/** A kernel's connection settings, as its connection file holds them. */
data class KernelJupyterParams(
  val signatureScheme: String?,
  val signatureKey: String?,
  val host: String,
  val ports: KernelPorts,
  val transport: String?,
)
