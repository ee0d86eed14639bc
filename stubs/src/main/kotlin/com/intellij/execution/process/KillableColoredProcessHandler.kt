// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.process

/** A [KillableProcessHandler] whose output may hold colour codes. */
open class KillableColoredProcessHandler(process: Process, commandLine: String) : KillableProcessHandler(process, commandLine)
