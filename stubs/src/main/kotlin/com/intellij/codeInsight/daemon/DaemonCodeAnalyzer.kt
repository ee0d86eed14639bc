// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInsight.daemon

import com.intellij.openapi.project.Project
import com.intellij.psi.PsiFile

/** The background highlighting of a project's files: the files it leaves alone. */
class DaemonCodeAnalyzer(val project: Project) {
  private val disabled = java.util.Collections.newSetFromMap(java.util.concurrent.ConcurrentHashMap<PsiFile, Boolean>())

  fun setHighlightingEnabled(file: PsiFile, value: Boolean) {
    if (value) disabled.remove(file) else disabled.add(file)
  }

  fun isHighlightingAvailable(file: PsiFile): Boolean = file !in disabled

  /** Highlights the file again; the stand-in highlights on demand only, so it notes the request. */
  fun restart(file: PsiFile) = println("Highlighting restarted: ${file.name}")

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DaemonCodeAnalyzer = project.getService(DaemonCodeAnalyzer::class.java)
  }
}
