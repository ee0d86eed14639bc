// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.util.ProcessingContext

/** Adds the items of one place where completion was asked, for a contributor's [CompletionContributor.extend]. */
abstract class CompletionProvider<V : CompletionParameters> {
  abstract fun addCompletions(parameters: V, context: ProcessingContext, result: CompletionResultSet)
}
