/*
 * PSI element for the magic token that may follow a cell marker.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.psi.PsiElement;

public interface JupyterCellMagic extends PsiElement {
}
