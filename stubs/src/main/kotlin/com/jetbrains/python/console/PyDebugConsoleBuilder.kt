// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.execution.ui.ConsoleView
import com.intellij.execution.ui.ConsoleViewContentType
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk

/** Builds the Debug tool window's console; the start prints what it shows. */
class PyDebugConsoleBuilder(val project: Project, val sdk: Sdk?) {
  val console: ConsoleView
    get() = object : ConsoleView {
      override fun print(text: String, contentType: ConsoleViewContentType) = print(text)
      override fun dispose() {}
    }
}
