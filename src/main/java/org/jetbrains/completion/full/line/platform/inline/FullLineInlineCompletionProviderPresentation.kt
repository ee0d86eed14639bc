/*
 * Supplies the tooltip shown for this provider's inline suggestions: a localized name and
 * description, the full line icon, and two actions. One action opens the completion settings page,
 * and the other opens the plugin's entry in the plugin manager. Both actions keep the project they
 * were built with, which may be null.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionProviderPresentation
import com.intellij.codeInsight.inline.completion.tooltip.InlineCompletionTooltipFactory
import com.intellij.fullLine.core.icons.FullLineIcons
import com.intellij.icons.AllIcons
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import javax.swing.JComponent
import org.jetbrains.completion.full.line.FullLinePluginInfo
import org.jetbrains.completion.full.line.settings.FullLineBundle

class FullLineInlineCompletionProviderPresentation : InlineCompletionProviderPresentation {
    override fun getTooltip(project: Project?): JComponent {
        return InlineCompletionTooltipFactory.defaultProviderTooltip(
            FullLineBundle.message("full.line.completion.inline.provider.display.name"),
            FullLineBundle.message("full.line.completion.inline.provider.display.comment"),
            FullLineIcons.StatusBar.FullLine,
            GoToSettingsAction(project),
            GoToPluginDescription(project)
        )
    }

    /**
     * Opens the settings dialog at the "editor.preferences.completion" page, titled with the
     * bundle's settings header.
     */
    private class GoToSettingsAction(private val project: Project?) : AnAction(
        "Settings\u2026",
        "Settings",
        AllIcons.General.GearPlain
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            @NlsSafe val title = FullLineBundle.message("fl.server.completion.settings.header")
            ShowSettingsUtilImpl.showSettingsDialog(project, "editor.preferences.completion", title)
        }
    }

    /**
     * The label comes from the bundle and the description is left null.
     */
    private class GoToPluginDescription(private val project: Project?) : AnAction(
        FullLineBundle.message("full.line.tooltip.action.open.more.info"),
        null,
        AllIcons.General.ShowInfos
    ) {
        override fun actionPerformed(e: AnActionEvent) {
            // Does nothing when the plugin info or its plugin id is unavailable.
            FullLinePluginInfo.get()?.pluginId?.let { pluginId ->
                PluginManagerConfigurable.showPluginConfigurable(project, listOf(pluginId))
            }
        }
    }
}
