// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.sdk

import com.intellij.execution.target.TargetEnvironmentConfiguration
import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import java.io.File

/** An interpreter seems valid when its home is an existing file. */
val Sdk.sdkSeemsValid: Boolean get() = homePath?.let { File(it).exists() } ?: false

/**
 * Always null here; the IDE finds the module's interpreter.
 */
val Module.pythonSdk: Sdk? get() = PythonSdkUtil.findPythonSdk(this)

/** The project's interpreter: this stand-in keeps no project SDK setting, so it is the first Python interpreter of the SDK table. */
val Project.pythonSdk: Sdk? get() = PythonSdkUtil.getAllSdks().firstOrNull()

/** The target of the interpreter; null for one on this machine, the only kind here. */
val Sdk.targetEnvConfiguration: TargetEnvironmentConfiguration? get() = null

/** The folder of the module's file. */
val Module.basePath: String? get() = File(moduleFilePath).parent

@JvmName("moduleBasePath")
fun Module.getBasePath(): String? = basePath

/** What the interpreter keeps about its target, when it runs on one. */
val Sdk.targetAdditionalData: com.jetbrains.python.target.PyTargetAwareAdditionalData?
  get() = sdkAdditionalData as? com.jetbrains.python.target.PyTargetAwareAdditionalData

/** The command line runs this interpreter. */
fun Sdk.configureBuilderToRunPythonOnTarget(targetCommandLineBuilder: TargetedCommandLineBuilder) {
  targetCommandLineBuilder.setExePath(checkNotNull(homePath) { "No home of interpreter $name" })
}

/** The folder of the module's file. */
val Module.baseDir: com.intellij.openapi.vfs.VirtualFile?
  get() = basePath?.let { com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByPath(it) }
