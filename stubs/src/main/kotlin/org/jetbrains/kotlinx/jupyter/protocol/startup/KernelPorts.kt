// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.kotlinx.jupyter.protocol.startup

/** The ports of a kernel's sockets. */
data class KernelPorts(val ports: Map<String, Int>)
