/*
 * Gives a quote string its own type through an inline value class.
 */
package org.jetbrains.completion.full.line.language

@JvmInline
value class Quote(val quote: String)
