/*
 * Flattens an upstream concurrent flow of inner flows into one flow of elements. Each inner
 * element gets a NestedPosition built from its outer position and its index. After each inner flow
 * ends, a sentinel empty position is emitted, so an empty inner flow or an outer gap yields just a
 * sentinel at index 0.
 */
package org.jetbrains.completion.full.line.utils

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectIndexed

internal class ConcurrentFlatten<T>(upstream: ConcurrentFlow<Flow<T>>) : ConcurrentFlow<T> {
    private val upstream: ConcurrentFlow<Flow<T>> = upstream

    private data class NestedPosition(private val outerPosition: Position, private val innerIndex: Int, private val isSentinel: Boolean) : Position {
        override fun isNextAfter(other: Position?): Boolean {
            if (other == null) {
                return outerPosition.isNextAfter(null) && innerIndex == 0
            }
            if (other is NestedPosition) {
                if (outerPosition == other.outerPosition) {
                    // Within one outer position, indices must be consecutive, and nothing follows
                    // the sentinel.
                    return !other.isSentinel && innerIndex == other.innerIndex + 1
                }
                // Crossing to a new outer position requires index 0 and that the previous outer
                // position ended with its sentinel.
                return other.isSentinel && innerIndex == 0 && outerPosition.isNextAfter(other.outerPosition)
            }
            throw IllegalArgumentException()
        }
    }

    override suspend fun collectInternal(collector: ConcurrentFlowCollector<T>) =
        upstream.collectInternal(object : ConcurrentFlowCollector<Flow<T>> {
            override suspend fun emitValue(position: Position, value: Flow<T>) {
                var lastIndex = -1

                value
                    .collectIndexed { index, v ->
                        lastIndex = index
                        collector.emitValue(NestedPosition(position, index, false), v)
                    }

                // Sentinel marks the end of the inner flow so the next outer position can follow it
                collector.emitNoValue(NestedPosition(position, lastIndex + 1, true))
            }

            override suspend fun emitNoValue(position: Position) =
                collector.emitNoValue(NestedPosition(position, 0, true))
        })
}
