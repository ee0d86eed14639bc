// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

import java.io.File
import java.nio.charset.Charset

/** A coloured process handler that can kill its process. */
open class KillableColoredProcessHandler(process: Process, commandLine: String, charset: Charset = Charsets.UTF_8) :
  ColoredProcessHandler(process, commandLine, charset) {
  /** A handler that does not print the process' output; the files are deleted when the process ends. */
  class Silent(process: Process, commandLine: String, charset: Charset, filesToDelete: Set<File>?) :
    KillableColoredProcessHandler(process, commandLine, charset) {
    init {
      if (!filesToDelete.isNullOrEmpty()) addProcessListener(object : ProcessListener {
        override fun processTerminated(event: ProcessEvent) {
          filesToDelete.forEach(File::delete)
        }
      })
    }
  }
}
