// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.projectView.impl

import com.intellij.ide.IdeView
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiElement
import java.util.function.Supplier

/** The folders and selection of a project view pane, for the commands that create files. */
class IdeViewForProjectViewPane(private val supplier: Supplier<AbstractProjectViewPane?>) : IdeView {
  /**
   * No folders in this stub, whatever the pane selects; the IDE's view gives the selected folders.
   */
  override fun getDirectories(): Array<PsiDirectory> = emptyArray()

  override fun getOrChooseDirectory(): PsiDirectory? = null

  override fun selectElement(element: PsiElement?) {}
}
