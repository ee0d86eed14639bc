// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.execution.ExecutionResult
import com.intellij.execution.Executor
import com.intellij.execution.process.ProcessHandler
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.execution.runners.ProgramRunner

/** Runs a process: its result is the process handler, whose output the run tab prints. */
abstract class CommandLineState protected constructor(private val executionEnvironment: ExecutionEnvironment) : RunProfileState {
  fun getEnvironment(): ExecutionEnvironment = executionEnvironment

  protected abstract fun startProcess(): ProcessHandler

  /**
   * No console here; the IDE attaches one.
   */
  override fun execute(executor: Executor, runner: ProgramRunner<*>): ExecutionResult = ExecutionResult(startProcess())
}
