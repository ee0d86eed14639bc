// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ProjectUtilCore")
package com.intellij.openapi.project

import com.intellij.openapi.application.PathManager
import java.nio.file.Path

/** The folder of a project's data under the system folder. */
fun getProjectDataPathRoot(project: Project): Path = Path.of(PathManager.getSystemPath(), "projects", project.name)
