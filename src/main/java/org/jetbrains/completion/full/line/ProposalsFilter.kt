package org.jetbrains.completion.full.line

import com.intellij.codeInsight.lookup.LookupElement

/**
 * Decides which proposals are kept; [description] names the reason of a rejection.
 */
interface ProposalsFilter {
    /**
     * The reason that a rejected proposal is reported under.
     */
    val description: String

    /**
     * True keeps the proposal; false rejects it.
     */
    fun checkRawFullLine(proposal: RawFullLineProposal): Boolean

    /**
     * Sees the proposal after analysis.
     */
    fun checkAnalyzedFullLine(proposal: AnalyzedFullLineProposal): Boolean

    /** Checks an item of the standard completion shown beside full-line ones. */
    fun checkStandard(element: LookupElement): Boolean

    /** Keeps everything; subclasses override the checks they make. */
    open class Adapter(override val description: String) : ProposalsFilter {
        /**
         * Each check keeps everything until a subclass overrides it.
         */
        override fun checkRawFullLine(proposal: RawFullLineProposal): Boolean = true

        override fun checkAnalyzedFullLine(proposal: AnalyzedFullLineProposal): Boolean = true

        override fun checkStandard(element: LookupElement): Boolean = true
    }
}
