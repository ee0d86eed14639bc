// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import java.io.File
import java.nio.charset.Charset

/** A [KillableProcessHandler] whose output may hold colour codes. */
open class KillableColoredProcessHandler(process: Process, commandLine: String) : KillableProcessHandler(process, commandLine) {
  /** A handler that does not print the process' output; the files are deleted when the process ends. */
  class Silent(process: Process, commandLine: String, charset: Charset, filesToDelete: Set<File>?) : KillableColoredProcessHandler(process, commandLine) {
    init {
      if (!filesToDelete.isNullOrEmpty()) addProcessListener(object : ProcessListener {
        override fun processTerminated(event: ProcessEvent) {
          filesToDelete.forEach(File::delete)
        }
      })
    }
  }
}
