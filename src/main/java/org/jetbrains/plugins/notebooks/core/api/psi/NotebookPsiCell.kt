/*
 * A PSI element for one notebook cell that exposes its marker element.
 */
package org.jetbrains.plugins.notebooks.core.api.psi

import com.intellij.psi.PsiElement

interface NotebookPsiCell : PsiElement {
  val cellMarker: NotebookCellMarker
}
