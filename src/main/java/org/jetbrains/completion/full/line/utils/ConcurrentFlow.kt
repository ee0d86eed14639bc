/*
 * Abstraction for a source that pushes position-tagged values into a collector.
 */
package org.jetbrains.completion.full.line.utils

interface ConcurrentFlow<out T> {
    suspend fun collectInternal(collector: ConcurrentFlowCollector<T>)
}
