/*
 * Maps any code token to an empty character sequence, discarding its text.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

internal object CodeTokenToEmpty : (String) -> CharSequence {
    override fun invoke(token: String): CharSequence = ""
}
