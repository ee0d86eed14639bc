// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.configurations

import com.intellij.execution.Executor
import com.intellij.execution.runners.ExecutionEnvironment
import javax.swing.Icon

/** Something that can be run. */
interface RunProfile {
  val name: String
  fun getState(executor: Executor, environment: ExecutionEnvironment): RunProfileState?
  fun getIcon(): Icon?
}
