// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.completion

import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.lookup.LookupElement

/** A completion item of a running program, with the matcher of its own prefix. */
class RuntimeLookupElement(val element: LookupElement, val prefixMatcher: PrefixMatcher)
