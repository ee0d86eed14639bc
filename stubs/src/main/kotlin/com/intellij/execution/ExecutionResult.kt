// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution

import com.intellij.execution.process.ProcessHandler

/** What a started run configuration gives: its process. */
open class ExecutionResult(val processHandler: ProcessHandler)
