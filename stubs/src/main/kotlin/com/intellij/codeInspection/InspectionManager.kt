// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.openapi.project.Project

/** Makes the problems of inspections. */
class InspectionManager private constructor(val project: Project) {
  companion object {
    @JvmStatic
    fun getInstance(project: Project) = InspectionManager(project)
  }
}
