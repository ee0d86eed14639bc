package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.RawFullLineProposal

/** Proposals are the same when they differ only in whitespace and in what closes (brackets, quotes, separators). */
object SameTextGrouper : RawProposalsGrouper {
    private const val NOT_VALUABLE = ")]}\"'`;,"

    /** The text without whitespace and closing characters; empty when nothing of value is left. */
    fun filterValuable(text: String): String = text.filterNot { it.isWhitespace() || it in NOT_VALUABLE }

    /**
     * Groups share the text left by filterValuable: "foo()" and "foo( );" both give "foo(". Each
     * group's top score is its key, and blank suggestions all share the empty key.
     */
    override fun groupSimilar(proposals: List<RawFullLineProposal>): Map<RawFullLineProposal, List<RawFullLineProposal>> =
        proposals.groupBy { filterValuable(it.suggestion) }.values
            .map { group -> group.maxBy { it.score } to group }
            .sortedByDescending { it.first.score }
            .toMap(LinkedHashMap())
}
