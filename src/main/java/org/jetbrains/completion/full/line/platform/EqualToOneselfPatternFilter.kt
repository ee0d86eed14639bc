/*
 * Drops proposals whose entire suggestion assigns a word to itself.
 */
package org.jetbrains.completion.full.line.platform

import org.jetbrains.completion.full.line.ProposalsFilter
import org.jetbrains.completion.full.line.RawFullLineProposal

object EqualToOneselfPatternFilter : ProposalsFilter.Adapter("equal to oneself") {

  /**
   * The backreference makes both sides the same word, and matches needs the whole suggestion, so
   * "x = x" is rejected but "x = x;" passes.
   */
  private val equalRegex = Regex("(\\w+) = \\1")

  override fun checkRawFullLine(proposal: RawFullLineProposal): Boolean {
    return !equalRegex.matches(proposal.suggestion)
  }
}
