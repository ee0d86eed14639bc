// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PythonSdkExtKt")
package com.jetbrains.python.sdk

import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk

/** The interpreter of the project. */
fun getPythonSdk(project: Project): Sdk? = project.pythonSdk
