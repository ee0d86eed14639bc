/*
 * Defines the data key under which a ProjectDependencyView is placed in action data contexts.
 */
package com.intellij.packageChecker.toolwindow.tree

import com.intellij.openapi.actionSystem.DataKey
import com.intellij.packageChecker.toolwindow.ProjectDependencyView

val DEPENDENCY_VIEW_HOLDER = DataKey.create<ProjectDependencyView>("VulnerabilityScanner.ProjectDependencyView")
