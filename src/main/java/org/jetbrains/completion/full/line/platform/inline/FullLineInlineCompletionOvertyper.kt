/*
 * Decides what is left of an inline suggestion after the user types over it, keeping each
 * remaining element's kind.
 */
package org.jetbrains.completion.full.line.platform.inline

import com.intellij.codeInsight.inline.completion.InlineCompletionOvertyper
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionGrayTextElement
import com.intellij.codeInsight.inline.completion.elements.InlineCompletionSkipTextElement

/**
 * Typing what the grey text shows keeps it, shortened by what was typed; typing anything else drops it.
 */
class FullLineInlineCompletionOvertyper : InlineCompletionOvertyper {
    override fun overtype(elements: List<InlineCompletionElement>, typed: String): List<InlineCompletionElement>? {
        val text = elements.joinToString("") { it.text }
        // Null when the typed text does not match the start of the joined suggestion, which drops
        // the suggestion.
        if (!text.startsWith(typed)) return null
        // rest counts how many typed characters still have to be cut from the following elements.
        var rest = typed.length
        return elements.mapNotNull { element ->
            val cut = minOf(rest, element.text.length)
            rest -= cut
            val text = element.text.substring(cut)
            when {
                // Fully typed elements are removed; skip elements stay skip, and every other kind
                // becomes gray text.
                text.isEmpty() -> null
                element is InlineCompletionSkipTextElement -> InlineCompletionSkipTextElement(text)
                else -> InlineCompletionGrayTextElement(text)
            }
        }
    }
}
