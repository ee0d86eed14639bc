// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.sdk

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil

class GoSdkService {
  /** A module is a Go module when its folder holds a go.mod. */
  fun isGoModule(module: Module): Boolean = ProjectUtil.guessModuleDir(module)?.findChild("go.mod") != null

  companion object {
    @JvmStatic
    fun getInstance(project: Project): GoSdkService = project.getService(GoSdkService::class.java)
  }
}
