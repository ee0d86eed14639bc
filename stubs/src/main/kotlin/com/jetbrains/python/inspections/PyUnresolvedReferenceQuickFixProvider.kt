// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.inspections

import com.intellij.codeInspection.LocalQuickFix
import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.psi.PsiReference

/** Adds fixes to the problem of an unresolved reference: a `Pythonid.unresolvedReferenceQuickFixProvider` extension. */
interface PyUnresolvedReferenceQuickFixProvider {
  fun registerQuickFixes(reference: PsiReference, existing: MutableList<LocalQuickFix>)

  companion object {
    val EP_NAME = ExtensionPointName.create<PyUnresolvedReferenceQuickFixProvider>("Pythonid.unresolvedReferenceQuickFixProvider")
  }
}
