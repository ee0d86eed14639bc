/*
 * Decides what typed characters do while a full-line suggestion is the current lookup item; for
 * any other item, or with no lookup, it returns null so this filter makes no decision.
 */
package org.jetbrains.completion.full.line.platform.filter

import com.intellij.codeInsight.lookup.CharFilter
import com.intellij.codeInsight.lookup.Lookup
import org.jetbrains.completion.full.line.platform.FullLineLookupElement

class FullLineCharFilter : CharFilter() {
    override fun acceptChar(c: Char, prefixLength: Int, lookup: Lookup?): Result? {
        if (lookup == null) return null
        val current = lookup.currentItem ?: return null
        if (current !is FullLineLookupElement) return null

        // Brackets, quotes and punctuation close the popup instead of being matched against the
        // suggestion.
        return when (c) {
            '(', ')', '<', '[', '{',
            '.', ':', '"', '\'',
            '>', ']', '}', ';' ->
                Result.HIDE_LOOKUP
            ' ' -> {
                // A space extends the prefix only for multi-word suggestions; for a single-word
                // one it accepts the item.
                if (current.lookupString.contains(' ')) {
                    Result.ADD_TO_PREFIX
                } else {
                    Result.SELECT_ITEM_AND_FINISH_LOOKUP
                }
            }
            else -> Result.ADD_TO_PREFIX
        }
    }
}
