/*
 * Shows the diagnostics of one completion session as a left-side tab strip of seven lists. The
 * lists run from general information through the received, mapped, grouped, filtered and analyzed
 * proposals. They are created and appended as tabs once, during construction. After that,
 * addMessage routes each incoming session message to the list for its pipeline stage, so the tabs
 * fill in as the session's messages arrive.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import com.intellij.openapi.Disposable
import com.intellij.openapi.project.Project
import com.intellij.ui.JBTabsPaneImpl
import java.awt.Component
import javax.swing.JComponent
import javax.swing.SwingConstants
import org.jetbrains.completion.full.line.platform.diagnostics.AddCachedProposals
import org.jetbrains.completion.full.line.platform.diagnostics.Analyzed
import org.jetbrains.completion.full.line.platform.diagnostics.FilteredAnalyzed
import org.jetbrains.completion.full.line.platform.diagnostics.FilteredRaw
import org.jetbrains.completion.full.line.platform.diagnostics.FinishAddingProposal
import org.jetbrains.completion.full.line.platform.diagnostics.Grouped
import org.jetbrains.completion.full.line.platform.diagnostics.Mapper
import org.jetbrains.completion.full.line.platform.diagnostics.Mappings
import org.jetbrains.completion.full.line.platform.diagnostics.PipelineStartsWith
import org.jetbrains.completion.full.line.platform.diagnostics.SessionMessage
import org.jetbrains.completion.full.line.platform.diagnostics.SkipReason
import org.jetbrains.completion.full.line.platform.diagnostics.TriggerModelMessage

class FullLineStructuredLogsTabs(project: Project) : Disposable {
    /**
     * Tabs are placed on the left, and the pane is created with this object as its disposable
     * parent.
     */
    private val tabsPanel: JBTabsPaneImpl = JBTabsPaneImpl(project, SwingConstants.LEFT, this)

    val component: JComponent = tabsPanel.component
    private val generalInformation = FullLineGeneralInformationList("General information")
    private val receivedProposals = FullLineProposalsList("Received proposals")
    private val mappingStep = FullLineMappersList("Mappings")
    private val grouping = FullLineProposalsList("Groups")
    private val filteredRaw = FullLineProposalsList("Raw filters")
    private val analyzed = FullLineProposalsList("Analyzed proposals")
    private val filteredAnalyzed = FullLineProposalsList("Analyzed filters")

    /**
     * Tabs appear in the order they are registered here, because each registration appends after
     * the current last tab.
     */
    init {
        registerTab(generalInformation)
        registerTab(receivedProposals)
        registerTab(mappingStep)
        registerTab(grouping)
        registerTab(filteredRaw)
        registerTab(analyzed)
        registerTab(filteredAnalyzed)
    }

    /**
     * There are three overloads because the three list types are separate; each inserts the list's
     * component under its title with no icon and an empty tooltip.
     */
    private fun registerTab(tab: FullLineGeneralInformationList) {
        // Passing tabCount as the index appends the tab: for example, the third call sees tabCount
        // 2 and lands at index 2.
        tabsPanel.insertTab(tab.title, null, tab.tab as Component, "", tabsPanel.tabCount)
    }

    private fun registerTab(tab: FullLineProposalsList) {
        tabsPanel.insertTab(tab.title, null, tab.tab as Component, "", tabsPanel.tabCount)
    }

    private fun registerTab(tab: FullLineMappersList) {
        tabsPanel.insertTab(tab.title, null, tab.tab as Component, "", tabsPanel.tabCount)
    }

    /**
     * Each message type updates exactly one list, except the pipeline start, which both lists the
     * received proposals and records their count under general information.
     */
    @Suppress("ComplexMethod")
    fun addMessage(message: SessionMessage) {
        when (message) {
            is PipelineStartsWith -> {
                receivedProposals.add(message.proposals)
                generalInformation.addStartProposalsCount(message.proposals.size)
            }
            is Mappings -> mappingStep.afterTransformations(message.before, message.after)
            is Mapper -> mappingStep.addMapper(message.mapperDiagnostics)
            is Grouped -> grouping.addGroups(message.groups)
            is FilteredRaw -> filteredRaw.addFiltered(message.items)
            is Analyzed -> analyzed.addAnalyzed(message.proposals)
            is FilteredAnalyzed -> filteredAnalyzed.addFiltered(message.items)
            is FinishAddingProposal -> generalInformation.addFinishAddingProposal(message.count)
            is AddCachedProposals -> generalInformation.addCachedProposalsCount(message.proposals.size)
            is TriggerModelMessage -> generalInformation.addTriggerModelResponse(message.response)
            is SkipReason -> generalInformation.addSkipReason(message.reason)
        }
    }

    /**
     * Nothing is released here directly; the tab pane was created with this object as its
     * disposable parent.
     */
    override fun dispose() {
    }
}
