/*
 * Turns a project library into a navigation target that opens it in project settings, not in a
 * source editor.
 */
package com.intellij.packageChecker.java

import com.intellij.openapi.project.Project
import com.intellij.openapi.roots.libraries.Library
import com.intellij.openapi.roots.ui.configuration.ProjectSettingsService
import com.intellij.pom.Navigatable

internal class ProjectLibraryNavigatable(private val library: Library, private val project: Project) : Navigatable {
  override fun navigate(requestFocus: Boolean) {
    ProjectSettingsService.getInstance(project).openLibrary(library)
  }

  /**
   * Navigation works only while the project is live, because navigate goes through its settings
   * service.
   */
  override fun canNavigate(): Boolean = !project.isDisposed

  override fun canNavigateToSource(): Boolean = false
}
