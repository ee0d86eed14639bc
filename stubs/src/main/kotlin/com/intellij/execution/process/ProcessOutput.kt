// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

/** What a process printed, and its exit code. */
class ProcessOutput(val stdout: String, val stderr: String, val exitCode: Int) {
  val stdoutLines: List<String> get() = stdout.lines().dropLastWhile { it.isEmpty() }
}
