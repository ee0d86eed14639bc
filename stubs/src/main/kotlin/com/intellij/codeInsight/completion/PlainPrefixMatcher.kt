// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

/** Items match when they start with the prefix, ignoring case. */
class PlainPrefixMatcher(prefix: String) : PrefixMatcher(prefix) {
  override fun prefixMatches(name: String): Boolean = name.startsWith(prefix, ignoreCase = true)

  override fun cloneWithPrefix(prefix: String): PrefixMatcher = PlainPrefixMatcher(prefix)
}
