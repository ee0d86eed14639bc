// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.application

import com.intellij.openapi.project.Project

/** Runs [action] when indexes are ready; the stand-in has none to wait for. */
suspend fun <T> smartReadAction(project: Project, action: () -> T): T = action()
