// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.openapi.extensions.ExtensionPointName

/**
 * Offers completion items (registered as completion.contributor in plugin.xml): by default, those of the providers
 * that [extend] added, where their pattern accepts the place.
 */
abstract class CompletionContributor {
  private val providers = ArrayList<Pair<com.intellij.patterns.ElementPattern<*>, CompletionProvider<CompletionParameters>>>()

  fun extend(type: CompletionType?, place: com.intellij.patterns.ElementPattern<*>, provider: CompletionProvider<CompletionParameters>) {
    // Type is ignored here; the real one skips providers of other types.
    providers.add(place to provider)
  }

  open fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {
    for ((place, provider) in providers) {
      if (place.accepts(parameters.position)) provider.addCompletions(parameters, com.intellij.util.ProcessingContext(), result)
    }
  }

  companion object {
    @JvmField
    val EP = ExtensionPointName<CompletionContributor>("com.intellij.completion.contributor")
  }
}
