/*
 * Receives each position either with a value or as an empty gap.
 */
package org.jetbrains.completion.full.line.utils

interface ConcurrentFlowCollector<in T> {
    suspend fun emitValue(position: Position, value: T)
    suspend fun emitNoValue(position: Position)
}
