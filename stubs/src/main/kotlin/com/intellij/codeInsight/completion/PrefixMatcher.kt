// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

/** Decides which items match what was typed. */
abstract class PrefixMatcher(val prefix: String) {
  abstract fun prefixMatches(name: String): Boolean

  open fun prefixMatches(element: LookupElement): Boolean = prefixMatches(element.lookupString)

  abstract fun cloneWithPrefix(prefix: String): PrefixMatcher
}
