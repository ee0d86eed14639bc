// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PyCondaFlavorKt")
package com.jetbrains.python.sdk.flavors.conda

import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.openapi.projectRoots.Sdk

/** Puts a conda environment's folders on PATH: no conda interpreters are here. */
fun TargetedCommandLineBuilder.fixCondaPathEnvIfNeeded(sdk: Sdk) {}
