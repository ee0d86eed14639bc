package com.intellij.packageChecker.java

import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.packageChecker.model.Dependency
import org.jetbrains.security.package_.Package

/** A dependency that [buildFile] of [module] declares: its data are the module and the way to its declaration. */
internal fun moduleDependency(pkg: Package, module: Module, buildFile: VirtualFile): Dependency = Dependency(pkg, emptySet()) { dataId ->
  when {
    // Answers only the module and navigation keys, and null for any other data id. The dependency
    // never has children.
    PlatformCoreDataKeys.MODULE.`is`(dataId) -> module
    CommonDataKeys.NAVIGATABLE.`is`(dataId) -> UnifiedDependencyNavigatable(module, pkg, buildFile)
    else -> null
  }
}
