// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeInspection

import com.intellij.psi.PsiFile

/** One run of the inspections on a file. */
class LocalInspectionToolSession(val file: PsiFile)
