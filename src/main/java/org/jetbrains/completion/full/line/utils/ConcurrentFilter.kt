/*
 * Filters an upstream concurrent flow with a suspending predicate and forwards values that pass
 * unchanged, keeping their original positions.
 */
package org.jetbrains.completion.full.line.utils

internal class ConcurrentFilter<T>(
    upstream: ConcurrentFlow<T>,
    private val predicate: suspend (T) -> Boolean
) : ConcurrentFlow<T> {
    private val upstream: ConcurrentFlow<T> = upstream

    override suspend fun collectInternal(collector: ConcurrentFlowCollector<T>) =
        upstream.collectInternal(object : ConcurrentFlowCollector<T> {
            override suspend fun emitValue(position: Position, value: T) {
                if (predicate(value)) {
                    collector.emitValue(position, value)
                } else {
                    // A rejected value is still reported as an empty position, so downstream
                    // consumers that advance position by position never wait on a gap.
                    collector.emitNoValue(position)
                }
            }

            override suspend fun emitNoValue(position: Position) =
                collector.emitNoValue(position)
        })
}
