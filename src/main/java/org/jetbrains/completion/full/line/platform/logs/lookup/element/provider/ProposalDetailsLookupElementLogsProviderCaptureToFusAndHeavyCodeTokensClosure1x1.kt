package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

/** Joins generated tokens as they are, so that the code words in them can be counted. */
internal object ProposalDetailsLookupElementLogsProviderCaptureToFusAndHeavyCodeTokensClosure1x1 : (String) -> CharSequence {
    /**
     * Tokens pass through unchanged, so only the separator shapes the joined text.
     */
    override fun invoke(token: String): CharSequence = token
}
