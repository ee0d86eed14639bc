// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners

import com.intellij.execution.configurations.RunProfile
import com.intellij.execution.configurations.RunnerSettings

/** Runs run profiles with an executor (run, debug). */
interface ProgramRunner<Settings : RunnerSettings> {
  fun getRunnerId(): String

  fun canRun(executorId: String, profile: RunProfile): Boolean

  fun execute(environment: ExecutionEnvironment)
}
