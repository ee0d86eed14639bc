package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/** A suggestion as it is shown to the user. */
interface FullLineProposedElement {
    /**
     * Shared by popup items and grey text, so either's proposal reads the same way.
     */
    val proposal: AnalyzedFullLineProposal
}
