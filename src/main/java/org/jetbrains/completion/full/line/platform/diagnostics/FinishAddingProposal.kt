/*
 * Session message recording how many proposals were added for a completion.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.platform.CompletionId

internal data class FinishAddingProposal(
    override val completionId: CompletionId,
    val count: Int,
) : SessionMessage(completionId)
