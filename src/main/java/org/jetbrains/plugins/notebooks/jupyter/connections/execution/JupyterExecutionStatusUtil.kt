/*
 * Reads the execution status and count from a Jupyter message's content.
 */
@file:JvmName("JupyterExecutionStatusKt")

package org.jetbrains.plugins.notebooks.jupyter.connections.execution

import java.util.Locale

import org.jetbrains.plugins.notebooks.jupyter.connections.execution.message.JupyterMessage

val JupyterMessage.status: JupyterExecutionStatus
  get() {
    // Upper-casing lets the text match the enum names. Values starting with ABORT map to ABORTED,
    // and other unknown text makes valueOf throw.
    val status = messageContent["status"].asText().uppercase(Locale.ROOT)
    if (status.startsWith("ABORT")) return JupyterExecutionStatus.ABORTED
    return JupyterExecutionStatus.valueOf(status)
  }

val JupyterMessage.executionCount: Int?
  get() {
    val count = messageContent["execution_count"]
    return count?.asInt()
  }
