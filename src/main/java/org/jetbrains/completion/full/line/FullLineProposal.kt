/*
 * Contract for a completion candidate: its suggested text and its score.
 */
package org.jetbrains.completion.full.line

interface FullLineProposal {
    val suggestion: String
    val score: Double
}
