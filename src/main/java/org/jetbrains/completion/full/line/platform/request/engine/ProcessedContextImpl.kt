/*
 * Carries only the prefix that providers receive as their processed context.
 */
package org.jetbrains.completion.full.line.platform.request.engine

import org.jetbrains.completion.full.line.providers.ProcessedContext

internal class ProcessedContextImpl(override val prefix: String) : ProcessedContext
