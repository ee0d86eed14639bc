/*
 * Builds a Python kernel spec for an IDE module, named from a hex hash of the module file path.
 */
@file:JvmName("JupyterKernelSpecKt")

package org.jetbrains.plugins.notebooks.jupyter.nbformat

import com.intellij.openapi.module.Module

fun createKernelSpec(module: Module): JupyterKernelSpec {
  return JupyterKernelSpecBase(
    "PyCharm (${module.name})",
    "python",
    "pycharm-${module.locationHash}"
  )
}

/**
 * A path whose hash is 255 gives "ff", so the kernel name is "pycharm-ff".
 */
val Module.locationHash: String
  get() = java.lang.Integer.toHexString(moduleFilePath.hashCode())
