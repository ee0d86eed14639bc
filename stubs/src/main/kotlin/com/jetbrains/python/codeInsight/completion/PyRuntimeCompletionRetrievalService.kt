// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.completion

import com.intellij.codeInsight.completion.CompletionParameters

/** Says whether runtime completion applies where it was asked. */
interface PyRuntimeCompletionRetrievalService {
  fun canComplete(parameters: CompletionParameters): Boolean
}
