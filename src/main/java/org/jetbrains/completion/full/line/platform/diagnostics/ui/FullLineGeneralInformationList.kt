/*
 * Collects one labelled line per call into a list model shown in a scrollable list. Lines appear
 * in call order, so repeated calls add repeated lines rather than replacing earlier ones.
 */
package org.jetbrains.completion.full.line.platform.diagnostics.ui

import com.intellij.ui.components.JBScrollPane
import javax.swing.DefaultListModel
import javax.swing.JComponent
import javax.swing.JList
import org.jetbrains.completion.full.line.language.TriggerModelResponse

/** What is known of a completion as a whole. */
class FullLineGeneralInformationList(val title: String) {
    private val model = DefaultListModel<String>()

    val tab: JComponent = JBScrollPane(JList(model))

    /**
     * Each add method only formats its value with a fixed label; nothing is checked or merged.
     */
    fun addStartProposalsCount(count: Int) = model.addElement("Proposals received: $count")

    fun addFinishAddingProposal(count: Int) = model.addElement("Proposals shown: $count")

    fun addCachedProposalsCount(count: Int) = model.addElement("Proposals from the cache: $count")

    fun addTriggerModelResponse(response: TriggerModelResponse) = model.addElement("Trigger model: ${response.decision} (score ${response.score})")

    fun addSkipReason(reason: String) = model.addElement("Skipped: $reason")
}
