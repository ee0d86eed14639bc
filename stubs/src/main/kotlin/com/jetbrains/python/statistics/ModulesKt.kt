// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.statistics

import com.intellij.openapi.module.Module
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

fun getModules(project: Project?): List<Module> = project?.let { ModuleManager.getInstance(it).modules.toList() }.orEmpty()

@JvmName("getProjectModules")
fun Project.getModules(): List<Module>? = getModules(this)
