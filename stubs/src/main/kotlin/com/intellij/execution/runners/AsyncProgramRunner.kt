// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners

import com.intellij.execution.configurations.RunProfileState
import com.intellij.execution.configurations.RunnerSettings
import com.intellij.execution.ui.RunContentDescriptor
import org.jetbrains.concurrency.Promise

/** A program runner whose run shows its content later. */
abstract class AsyncProgramRunner<Settings : RunnerSettings> : ProgramRunner<Settings> {
  protected abstract fun execute(environment: ExecutionEnvironment, state: RunProfileState): Promise<RunContentDescriptor?>

  /** Runs the profile's state with this runner. */
  override fun execute(environment: ExecutionEnvironment) {
    val state = environment.runProfile.getState(environment.executor, environment) ?: return
    // The promised descriptor is dropped here; the IDE shows it.
    execute(environment, state)
  }
}
