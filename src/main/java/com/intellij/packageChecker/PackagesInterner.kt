/*
 * A project service that makes equal packages share one instance.
 */
package com.intellij.packageChecker

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.util.containers.Interner
import org.jetbrains.security.package_.Package

/** One instance of each equal package per project. */
@Service(Service.Level.PROJECT)
class PackagesInterner {
  /**
   * A weak interner: it does not keep packages alive once nothing else refers to them.
   */
  private val interner = Interner.createWeakInterner<Package>()

  /**
   * Returns the instance already held for an equal package, or keeps and returns the argument.
   */
  fun intern(pkg: Package): Package = interner.intern(pkg)

  companion object {
    // One interner per project.
    fun getInstance(project: Project): PackagesInterner = project.service()
  }
}
