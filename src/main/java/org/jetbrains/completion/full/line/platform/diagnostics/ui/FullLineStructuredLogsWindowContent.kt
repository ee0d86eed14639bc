/*
 * Builds the diagnostics window: a status group for the native server, plus a left-side tab strip
 * holding one FullLineStructuredLogsTabs per completion id. The constructor subscribes to
 * DiagnosticsService. Native server messages update nativeServerState, while session messages are
 * handed to the EDT. There, the tab for the message's completion id is created the first time that
 * id is seen, and is then given the message. At most MAX_TABS completion tabs are kept, with the
 * oldest evicted first, so completionIdToTab must stay in step with the panel's tabs.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.application.runInEdt
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.ui.JBTabsPaneImpl
import com.intellij.ui.components.JBScrollPane
import com.intellij.ui.dsl.builder.panel
import javax.swing.JComponent
import javax.swing.SwingConstants
import org.jetbrains.completion.full.line.platform.CompletionId
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsListener
import org.jetbrains.completion.full.line.platform.diagnostics.DiagnosticsService
import org.jetbrains.completion.full.line.platform.diagnostics.LogMessage
import org.jetbrains.completion.full.line.platform.diagnostics.NativeServerMessage
import org.jetbrains.completion.full.line.platform.diagnostics.SessionMessage
import org.jetbrains.completion.full.line.settings.FullLineBundle

class FullLineStructuredLogsWindowContent(private val project: Project) : Disposable {
    internal val completionPanel: JBTabsPaneImpl = JBTabsPaneImpl(project, SwingConstants.LEFT, this)
    /**
     * Maps each completion id to its tab; every entry has exactly one tab in completionPanel, and
     * eviction relies on this to find the id of the first tab.
     */
    private val completionIdToTab = mutableMapOf<CompletionId, FullLineStructuredLogsTabs>()

    internal val nativeServerState = DiagnosticUINativeServerState()

    /**
     * Returns the scroll pane that wraps the whole form.
     */
    val component: JComponent
        get() = mainPane
    private val mainPane: JBScrollPane

    init {
        val panel = panel {
            group(FullLineBundle.message("full.line.diagnostics.group.title.native.server.status")) {
                row { cell(nativeServerState.processState) }
                row { cell(nativeServerState.grpcChannelState) }
                row { cell(nativeServerState.address) }
            }
            group(FullLineBundle.message("full.line.diagnostics.group.title.completions"), indent = false) {
                row { cell(completionPanel.component) }
            }
        }

        mainPane = JBScrollPane(panel)
        // The subscription is tied to this object's lifetime by passing it as the disposable; log
        // messages of any other kind are ignored.
        DiagnosticsService.getInstance().subscribe(object : DiagnosticsListener {
            override fun messageReceived(message: LogMessage) {
                if (message is SessionMessage) {
                    addMessage(message)
                } else if (message is NativeServerMessage) {
                    // Server status messages bypass the tab map and go straight to the status
                    // fields.
                    nativeServerState.onMessage(message)
                }
            }
        }, this)
    }

    private fun addMessage(message: SessionMessage) {
        val completionId = message.completionId
        // The map is read and changed only inside this EDT block, so creation, eviction and
        // forwarding for one message run in sequence.
        runInEdt {
            if (completionId !in completionIdToTab) {
                val tab = FullLineStructuredLogsTabs(project)
                // Registering the tab under this window disposes it along with the window, unless
                // eviction disposes it first.
                Disposer.register(this, tab)
                completionIdToTab[completionId] = tab
                completionPanel.insertTab(
                    FullLineBundle.message("full.line.diagnostics.tab.title.completion", completionId.value),
                    null,
                    tab.component,
                    "",
                    completionPanel.tabCount
                )
                // The newly created completion becomes the selected tab.
                completionPanel.selectedIndex = completionPanel.tabCount - 1
                // Drop the oldest completion tab once the limit is exceeded
                if (completionPanel.tabCount > MAX_TABS) {
                    // Tab 0 is the oldest because new tabs are always appended; its id is found by
                    // comparing components by identity, and single throws unless exactly one entry
                    // matches.
                    val firstTab = completionPanel.tabs.getTabAt(0).component
                    val firstTabCompletionId = completionIdToTab
                        .filterValues { it.component === firstTab }
                        .keys
                        .single()
                    val evictedTab = completionIdToTab.remove(firstTabCompletionId)
                    // Example: with 30 tabs open, a new id makes 31, which exceeds MAX_TABS, so
                    // index 0 is removed and 30 remain, with the new one last.
                    completionPanel.removeTabAt(0)
                    // The evicted tab is disposed right away rather than waiting for the window to
                    // be disposed.
                    evictedTab?.let { Disposer.dispose(it) }
                }
            }
            // The lookup cannot miss: the id was either already present or inserted above, and
            // eviction removes only the first tab, never the one just appended.
            completionIdToTab[completionId]!!.addMessage(message)
        }
    }

    override fun dispose() {
    }

    private companion object {
        /**
         * Highest number of completion tabs kept at once.
         */
        const val MAX_TABS = 30
    }
}
