/*
 * Builds Jupyter kernel startup parameters over a fixed set of ports, generating one random
 * signature key per factory so every create call shares it.
 */
package com.intellij.jupyter.execution.kernel

import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelJupyterParams
import org.jetbrains.kotlinx.jupyter.protocol.startup.KernelPorts
import java.util.UUID

class KernelJupyterParamsFactory(private val kernelPorts: KernelPorts) {
    private val signatureKey = UUID.randomUUID().toString()

    fun create(
        signatureScheme: String = "HmacSHA256",
        host: String = "*"
    ) = KernelJupyterParams(
        signatureScheme = signatureScheme,
        signatureKey = signatureKey,
        host = host,
        ports = kernelPorts,
        transport = "tcp"
    )
}
