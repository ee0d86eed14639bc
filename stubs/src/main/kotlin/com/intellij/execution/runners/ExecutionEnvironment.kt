// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.execution.runners

import com.intellij.execution.configurations.RunProfile
import com.intellij.openapi.project.Project

/** What a run needs: its project, its profile and the runner. */
class ExecutionEnvironment(val project: Project, val runProfile: RunProfile, val runner: ProgramRunner<*>)
