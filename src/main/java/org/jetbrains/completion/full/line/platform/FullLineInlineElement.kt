package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.AnalyzedFullLineProposal

/** A suggestion shown as grey text. */
class FullLineInlineElement(override val proposal: AnalyzedFullLineProposal) : FullLineProposedElement
