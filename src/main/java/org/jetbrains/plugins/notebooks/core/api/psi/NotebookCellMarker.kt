/*
 * Tags PSI elements used as cell markers, adding nothing to PsiElement.
 */
package org.jetbrains.plugins.notebooks.core.api.psi

import com.intellij.psi.PsiElement

interface NotebookCellMarker : PsiElement {
}
