/*
 * Declares how the notebook table panel is obtained: a table built for a project from optional
 * panel settings.
 */
package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.openapi.project.Project
import org.jetbrains.plugins.notebooks.tables.api.DSPanelInfo

interface DSTableProvider {
    fun createTable(project: Project, panelInfo: DSPanelInfo?, enableHierarchicalSupport: Boolean = false): DSTable
}
