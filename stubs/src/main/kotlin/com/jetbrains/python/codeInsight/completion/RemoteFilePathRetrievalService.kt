// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.completion

import com.intellij.codeInsight.completion.CompletionParameters

/** Completes paths of files on the machine where the program runs. */
interface RemoteFilePathRetrievalService {
  fun retrieveRemoteFileLookupElements(parameters: CompletionParameters): Map<String, RuntimeLookupElement>
}
