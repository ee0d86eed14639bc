// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

/** Runs a started process to its end and keeps what it printed. */
class CapturingProcessHandler(private val process: Process, charset: Charset?, private val commandLine: String) {
  fun runProcess(timeoutInMilliseconds: Int, destroyOnTimeout: Boolean): ProcessOutput {
    val stdout = process.inputStream.bufferedReader()
    val stderr = process.errorStream.bufferedReader()
    // Output is read only after the wait; the IDE reads it concurrently.
    val finished = process.waitFor(timeoutInMilliseconds.toLong(), TimeUnit.MILLISECONDS)
    if (!finished && destroyOnTimeout) process.destroy()
    return ProcessOutput(stdout.readText(), stderr.readText(), if (finished) process.exitValue() else -1)
  }
}
