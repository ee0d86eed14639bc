/*
 * Session log entry that carries DiagnosableProposalTransformer mapper diagnostics for one
 * completion, keyed by its completion id.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.platform.CompletionId
import org.jetbrains.completion.full.line.platform.DiagnosableProposalTransformer

data class Mapper(
    override val completionId: CompletionId,
    val mapperDiagnostics: DiagnosableProposalTransformer.MapperDiagnostics,
) : SessionMessage(completionId)
