/*
 * Finds the server settings for an authority across all open projects, returning the first match
 * in open-project order. Throws NoSuchElementException when no open project has settings for that
 * authority.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections

import com.intellij.openapi.project.ProjectManager

fun getAnyConnectionSettingsForAuthority(authority: String): ConfiguredServerJupyterModuleConnectionSettings {
  return ProjectManager.getInstance().openProjects.firstNotNullOf { project ->
    JupyterConnectionParametersSettings.getInstance(project).getConnectionSettingsForAuthority(authority)
  }
}
