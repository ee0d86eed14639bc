/*
 * Shows the proposals of one pipeline stage as lines of a scrollable list, and `lines` reads them
 * back in insertion order. Each add method formats its own kind of entry: scored proposals, merged
 * groups, filtered proposals with their reason, or analyzed proposals with suffix and correctness.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import com.intellij.ui.components.JBScrollPane
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList
import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.platform.request.pipeline.FullLineMerger

/** A list of proposals of one pipeline stage, one line each. */
class FullLineProposalsList(val title: String) {
    private val model = DefaultListModel<String>()

    val tab: JComponent = JBScrollPane(JList(model))

    val lines: List<String> get() = (0 until model.size()).map(model::get)

    /**
     * Scores are printed with three decimals, e.g. 0.12345 becomes 0.123, with the default
     * locale's decimal separator.
     */
    fun add(proposals: List<FullLineProposal>) = proposals.forEach { model.addElement("${it.suggestion} (score ${"%.3f".format(it.score)})") }

    /**
     * Adds one line per group: the kept proposal, then the suggestions of all members of its group
     * in list form.
     */
    fun addGroups(groups: Map<RawFullLineProposal, List<RawFullLineProposal>>) = groups.forEach { (best, group) ->
        model.addElement("${best.suggestion} <- ${group.map { it.suggestion }}")
    }

    fun addFiltered(items: List<Pair<FullLineProposal, FullLineMerger.FilterReason>>) = items.forEach { (proposal, reason) ->
        model.addElement("${proposal.suggestion}: ${reason.filterDescription}")
    }

    fun addAnalyzed(proposals: List<AnalyzedFullLineProposal>) = proposals.forEach {
        // The suffix is appended directly to the suggestion, so the line shows the full inserted
        // text before the correctness.
        model.addElement("${it.suggestion}${it.suffix}: ${it.codeCorrectness}")
    }
}
