package org.jetbrains.completion.full.line

/** Changes the text of a raw proposal, or returns it as it is. */
fun interface ProposalTransformer {
    /**
     * Change the text through withSuggestion so the details carry over.
     */
    fun transform(proposal: RawFullLineProposal): RawFullLineProposal
}
