// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.debugger.containerview

import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyDebugValue

object PyViewNumericContainerAction {
  /** Opens the viewer of arrays and data frames on a value; the start prints it. */
  @JvmStatic
  fun showNumericViewer(project: Project, value: PyDebugValue) = println("View as array: ${value.name}")
}
