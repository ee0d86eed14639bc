package org.jetbrains.completion.full.line.local.services.helpers

import java.io.File

/** The command line of the native server: its model folder, port and threads. */
class StartupArguments(private val modelPath: File, private val port: Int = 0, private val threads: Int = 1) {
    /**
     * Port defaults to 0 and threads to 1; the model path is always made absolute.
     */
    fun combine(): List<String> = listOf("--model", modelPath.absolutePath, "--port", port.toString(), "--threads", threads.toString())
}
