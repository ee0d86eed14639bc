/*
 * Keeps only proposals whose suggestion uses printable ASCII (space through tilde) plus the two
 * tab-marker characters.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal

object ASCIIFilter : ProposalsFilter.Adapter("non-ACII symbols") {
  /**
   * An empty suggestion passes, since all() is true when there are no characters.
   */
  override fun checkRawFullLine(proposal: RawFullLineProposal): Boolean {
    // printable ASCII characters
    return proposal.suggestion
      .toCharArray()
      .all { it in ' ' until '\u007f' || it == '\u21E5' || it == '\u21E4' } // TAB (shift-tab)
  }
}
