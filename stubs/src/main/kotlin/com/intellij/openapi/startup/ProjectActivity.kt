// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.startup

import com.intellij.openapi.project.Project

/** Runs when a project has opened. */
interface ProjectActivity {
  suspend fun execute(project: Project)
}
