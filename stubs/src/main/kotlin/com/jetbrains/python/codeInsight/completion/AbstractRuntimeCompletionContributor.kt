// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.completion

import com.intellij.codeInsight.completion.CompletionContributor
import com.intellij.openapi.project.Project
import com.jetbrains.python.debugger.state.PyRuntime

/**
 * The Python plug-in's completion from a running program's variables; the stand-in has no Python resolver to read
 * the expression at the caret, so it offers nothing itself.
 */
abstract class AbstractRuntimeCompletionContributor : CompletionContributor() {
  abstract fun getRuntimeEnvService(project: Project): PyRuntime

  abstract fun getCompletionRetrievalService(project: Project): PyRuntimeCompletionRetrievalService
}
