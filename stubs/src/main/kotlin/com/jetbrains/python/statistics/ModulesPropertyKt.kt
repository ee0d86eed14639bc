// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.statistics

import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

/** The project's modules (the property form of [getModules]). */
val Project.modules: List<Module> get() = getModules(this)
