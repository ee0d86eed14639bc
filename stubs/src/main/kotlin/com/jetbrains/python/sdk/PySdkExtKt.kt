// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PySdkExtKt")
package com.jetbrains.python.sdk

import com.intellij.openapi.module.Module
import java.io.File

/** The folder of a module: where its module file lies. */
val Module.basePath: String?
  get() = File(moduleFilePath).parent
