package org.jetbrains.completion.full.line.platform

import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement

/** Full-line items match when they start with the prefix; other items keep the usual matching of their matcher. */
class FullLinePrefixMatcher(prefix: String) : PrefixMatcher(prefix) {
    /**
     * A case-sensitive start match with no fuzzy matching: prefix "foo" matches "fooBar" but not
     * "FooBar".
     */
    override fun prefixMatches(name: String): Boolean = name.startsWith(prefix)

    override fun prefixMatches(element: LookupElement): Boolean = prefixMatches(element.lookupString)

    /**
     * Keeps this matcher type when the prefix changes.
     */
    override fun cloneWithPrefix(prefix: String): PrefixMatcher = FullLinePrefixMatcher(prefix)
}
