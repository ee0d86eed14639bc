// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.project

import com.intellij.openapi.module.Module
import com.intellij.openapi.roots.ModuleRootManager

val Module.rootManager: ModuleRootManager
  get() = ModuleRootManager.getInstance(this)
