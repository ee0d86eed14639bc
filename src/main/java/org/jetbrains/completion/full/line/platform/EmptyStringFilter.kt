/*
 * Drops full-line proposals whose suggestion is the empty string; suggestions made only of
 * whitespace still pass.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal

object EmptyStringFilter : ProposalsFilter.Adapter("empty") {
  override fun checkRawFullLine(proposal: RawFullLineProposal): Boolean {
    return proposal.suggestion.isNotEmpty()
  }
}
