package org.jetbrains.completion.full.line.platform.request.pipeline

/**
 * Provide merger for next pipeline stage if any
 */
fun interface FullLineMergerProvider<M: FullLineMerger> {
    /**
     * Returns null when there is no next stage.
     */
    suspend fun provide(): M?
}
