/*
 * Session log entry holding one completion's full-line proposals in two lists, before and after.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.FullLineProposal
import org.jetbrains.completion.full.line.platform.CompletionId

data class Mappings(
    override val completionId: CompletionId,
    val before: List<FullLineProposal>,
    val after: List<FullLineProposal>,
) : SessionMessage(completionId)
