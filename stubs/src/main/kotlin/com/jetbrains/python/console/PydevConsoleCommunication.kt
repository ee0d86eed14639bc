// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.console

import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.PyFrameAccessor

/** The connection of the Python console to its Python process; the stand-in runs no Python, so it has no frames. */
abstract class PydevConsoleCommunication(private val project: Project) : PyFrameAccessor {
  override fun getProject(): Project = project
}
