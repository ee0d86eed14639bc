/*
 * Provides a diagnostics tool window with two tabs: all logs and structured logs. init builds both
 * tab contents for the tool window's project, and createToolWindowContent then wraps their Swing
 * components as tabs. Because the content fields are lateinit, init must run before
 * createToolWindowContent, or reading them throws. The window is offered only when a registry flag
 * is set.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import com.intellij.fullLine.core.icons.FullLineIcons
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.NlsSafe
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.wm.ToolWindow
import com.intellij.openapi.wm.ToolWindowFactory
import com.intellij.ui.content.Content
import com.intellij.ui.content.ContentFactory
import org.jetbrains.completion.full.line.platform.diagnostics.ui.FullLineAllLogsWindowContent
import org.jetbrains.completion.full.line.platform.diagnostics.ui.FullLineStructuredLogsWindowContent

import javax.swing.Icon

private class FullLineDiagnosticsToolWindowFactory : ToolWindowFactory, DumbAware {
    @NlsSafe
    val allLogsTitle = "All logs"

    @NlsSafe
    val structuredLogsTitle = "Structured logs"

    override val icon: Icon = FullLineIcons.StatusBar.FullLine

    private lateinit var allLogsWindowContent: FullLineAllLogsWindowContent
    private lateinit var structuredLogsWindowContent: FullLineStructuredLogsWindowContent

    override fun init(toolWindow: ToolWindow) {
        super.init(toolWindow)
        allLogsWindowContent = FullLineAllLogsWindowContent(toolWindow.project)
        structuredLogsWindowContent = FullLineStructuredLogsWindowContent(toolWindow.project)

        // Registering each content under the tool window's disposable disposes it together with
        // the window.
        Disposer.register(toolWindow.disposable, allLogsWindowContent)
        Disposer.register(toolWindow.disposable, structuredLogsWindowContent)
    }

    override fun createToolWindowContent(project: Project, toolWindow: ToolWindow) {
        val allLogsContent: Content = ContentFactory.getInstance()
            .createContent(allLogsWindowContent.component, allLogsTitle, true)
        val structuredLogsContent: Content = ContentFactory.getInstance()
            .createContent(structuredLogsWindowContent.component, structuredLogsTitle, true)
        toolWindow.contentManager.apply {
            addContent(allLogsContent)
            addContent(structuredLogsContent)
            // The structured logs tab is added second but is the one shown selected.
            setSelectedContent(structuredLogsContent)
        }
        // With this set to false, the window stays visible even after every tab is closed.
        toolWindow.setToHideOnEmptyContent(false)
    }

    /**
     * When the registry flag is off, the factory is not applied.
     */
    override suspend fun isApplicableAsync(project: Project) = Registry.`is`("full.line.enable.diagnostics")
}
