/*
 * Wraps analyzed proposals in lookup elements. It is a single-method interface, so a lambda can
 * serve as the provider.
 */
package org.jetbrains.completion.full.line.platform.request.pipeline

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal
import org.jetbrains.completion.full.line.language.supporters.FullLineLanguageSupportHolder
import org.jetbrains.completion.full.line.platform.FullLineLookupElement

fun interface FullLineLookupElementProvider {
    fun provide(proposal: AnalyzedFullLineProposal): FullLineLookupElement

    companion object {
        /**
         * Captures the holder and prefix once, and each proposal passed to the returned provider
         * becomes a new element built with those same two values.
         */
        fun of(holder: FullLineLanguageSupportHolder, prefix: String): FullLineLookupElementProvider {
            return FullLineLookupElementProvider { proposal -> FullLineLookupElement(prefix, proposal, holder) }
        }
    }
}
