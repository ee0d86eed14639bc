// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

/** An item that a contributor offers, with the matcher it was made for. */
class CompletionResult(val lookupElement: LookupElement, val prefixMatcher: PrefixMatcher)
