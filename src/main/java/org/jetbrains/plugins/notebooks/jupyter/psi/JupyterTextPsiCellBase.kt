/*
 * Contract for PSI cells that expose their text as a JupyterSource.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.psi.PsiElement

interface JupyterTextPsiCellBase : PsiElement {
  fun getSource(): JupyterSource
}
