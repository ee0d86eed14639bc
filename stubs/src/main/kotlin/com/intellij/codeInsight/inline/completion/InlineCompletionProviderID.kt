// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.inline.completion

/** The id of an inline completion provider. */
data class InlineCompletionProviderID(val value: String)
