// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python

import com.intellij.psi.PsiFile

/** What the Python plug-in knows of running consoles; the stand-in has no Pydev console. */
open class PythonRuntimeService {
  open fun isInPydevConsole(file: PsiFile): Boolean = false

  companion object {
    @JvmStatic
    fun getInstance(): PythonRuntimeService = PythonRuntimeService()
  }
}
