// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.completion.ml

import com.intellij.codeInsight.completion.CompletionParameters

/** The completion whose context features are computed. */
class CompletionEnvironment(val parameters: CompletionParameters)
