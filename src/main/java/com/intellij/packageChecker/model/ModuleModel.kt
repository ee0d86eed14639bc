package com.intellij.packageChecker.model

import com.intellij.openapi.actionSystem.DataContext

/** A module as a build system sees it, with its dependency trees. */
interface ModuleModel {
  val id: String
  /**
   * Top-level dependencies; each holds its own children.
   */
  val dependencies: Set<Dependency>
  val dataContext: DataContext
}
