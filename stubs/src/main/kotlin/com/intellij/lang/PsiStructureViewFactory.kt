// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.lang

import com.intellij.ide.structureView.StructureViewBuilder
import com.intellij.psi.PsiFile

/** Makes the structure view of a language's files (registered as lang.psiStructureViewFactory). */
interface PsiStructureViewFactory {
  fun getStructureViewBuilder(psiFile: PsiFile): StructureViewBuilder?

  companion object {
    /** The registrations, each with its language. */
    @JvmField
    val EP_NAME = LanguageExtensionPoint.Registrations<PsiStructureViewFactory>("com.intellij.lang.psiStructureViewFactory")
  }
}
