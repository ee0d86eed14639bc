package org.jetbrains.completion.full.line.platform.request

import com.intellij.codeInsight.lookup.LookupElement
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.completion.full.line.RawFullLineProposal
import org.jetbrains.completion.full.line.ProposalsFilter

/** The texts of the items in the completion popup, full-line and standard, so that none is shown twice. */
class SuggestionHolder {
    private val fullLine = ConcurrentHashMap.newKeySet<String>()
    private val standard = ConcurrentHashMap.newKeySet<String>()

    /**
     * Returns false when the text is already held.
     */
    fun addFullLine(lookupString: String) = fullLine.add(lookupString)

    fun addStandard(lookupString: String) = standard.add(lookupString)

    /** Rejects full-line suggestions that a standard item or an earlier full-line item shows, and standard items that a full-line one shows. */
    fun duplicateFilter(): ProposalsFilter = object : ProposalsFilter.Adapter("duplicate") {
        // A proposal already added as full-line fails this check, and so does one that a standard
        // item shows.
        override fun checkRawFullLine(proposal: RawFullLineProposal) =
            proposal.suggestion !in standard && proposal.suggestion !in fullLine

        // Standard items are checked only against full-line texts, so repeated standard items
        // pass.
        override fun checkStandard(element: LookupElement) = element.lookupString !in fullLine
    }
}
