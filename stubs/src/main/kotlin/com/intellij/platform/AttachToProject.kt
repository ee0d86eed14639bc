// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("ModuleAttachProcessorKt")
package com.intellij.platform

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project
import java.nio.file.Path

/** Attaches a folder to the open project as a new module (as File | Open ... Attach does), then calls back with it. */
suspend fun attachToProjectAsync(project: Project, projectDir: Path, callback: ((Project, Module) -> Unit)?): Boolean {
  val module = ModuleManager.getInstance(project).newModule(projectDir.resolve("${projectDir.fileName}.iml").toString(), "PYTHON_MODULE")
  println("Attached $projectDir to the project as module ${module.name}")
  callback?.invoke(project, module)
  return true
}
