package org.jetbrains.completion.full.line.platform.request.pipeline

/**
 * Provide merger for next pipeline stage if any
 */
fun interface FullLineMergerProvider<out M: FullLineMerger> {
    suspend fun provide(): M
}
