/*
 * Base for internal generation actions, with the update check on a background thread. Such an
 * action shows only when a project is open. It always shows in the main menu, and elsewhere only
 * when the diagnostics registry key is on.
 */
package org.jetbrains.completion.full.line.actions

import com.intellij.openapi.actionSystem.ActionPlaces
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.util.registry.Registry

abstract class InternalGenerationAction : AnAction() {
    override fun getActionUpdateThread(): ActionUpdateThread {
        return ActionUpdateThread.BGT
    }

    override fun update(e: AnActionEvent) {
        val isVisible = when {
            e.project == null -> false
            // Checked after the project test, so the main menu still needs a project.
            e.place == ActionPlaces.MAIN_MENU -> true
            else -> Registry.`is`("full.line.enable.diagnostics")
        }

        e.presentation.isEnabledAndVisible = isVisible
    }
}
