/*
 * Sealed base for log entries tied to one completion; its data subclasses override completionId.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

import org.jetbrains.completion.full.line.platform.CompletionId

sealed class SessionMessage(open val completionId: CompletionId) : LogMessage
