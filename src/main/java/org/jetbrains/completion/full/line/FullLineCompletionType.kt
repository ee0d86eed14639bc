/*
 * Enum with two completion kinds: INLINE and LOOKUP.
 */
package org.jetbrains.completion.full.line

enum class FullLineCompletionType {
    INLINE,
    LOOKUP
}
