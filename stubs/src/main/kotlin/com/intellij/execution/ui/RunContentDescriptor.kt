// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.ui

import com.intellij.execution.process.ProcessHandler

/** What the run window shows of a run: its console and its process. */
open class RunContentDescriptor(val executionConsole: ExecutionConsole?, val processHandler: ProcessHandler?, val displayName: String)
