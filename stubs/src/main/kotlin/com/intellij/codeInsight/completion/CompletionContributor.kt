// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion

import com.intellij.openapi.extensions.ExtensionPointName

/** Offers completion items (registered as completion.contributor in plugin.xml). */
abstract class CompletionContributor {
  open fun fillCompletionVariants(parameters: CompletionParameters, result: CompletionResultSet) {}

  companion object {
    @JvmField
    val EP = ExtensionPointName<CompletionContributor>("com.intellij.completion.contributor")
  }
}
