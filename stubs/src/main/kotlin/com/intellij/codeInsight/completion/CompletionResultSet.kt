// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.codeInsight.lookup.LookupElement

/**
 * Where contributors put their items: the items that match the set's prefix matcher are kept, in order. The
 * contributors that come after the running one can be run from here.
 */
class CompletionResultSet(
  val prefixMatcher: PrefixMatcher,
  private val consumer: (CompletionResult) -> Unit,
  private val remaining: List<CompletionContributor>,
) {
  var restartsWhenNothingMatches = false
    private set

  fun addElement(element: LookupElement) {
    if (prefixMatcher.prefixMatches(element)) passResult(CompletionResult(element, prefixMatcher))
  }

  fun passResult(result: CompletionResult) = consumer(result)

  fun withPrefixMatcher(matcher: PrefixMatcher) = CompletionResultSet(matcher, consumer, remaining)

  fun withPrefixMatcher(prefix: String) = withPrefixMatcher(PlainPrefixMatcher(prefix))

  fun addAllElements(elements: Iterable<LookupElement>) = elements.forEach(::addElement)

  /**
   * Only records the request here; the real set restarts completion.
   */
  fun restartCompletionWhenNothingMatches() {
    restartsWhenNothingMatches = true
  }

  /** Whether the contributors after this one were run from here. */
  var ranRemainingContributors = false
    private set

  /** Runs the contributors after this one; their items go to [consumer] instead. */
  fun runRemainingContributors(parameters: CompletionParameters, consumer: (CompletionResult) -> Unit) {
    ranRemainingContributors = true
    remaining.forEachIndexed { i, contributor ->
      contributor.fillCompletionVariants(parameters, CompletionResultSet(prefixMatcher, consumer, remaining.drop(i + 1)))
    }
  }
}
