/*
 * PSI element for a cell's source token.
 */
package org.jetbrains.plugins.notebooks.jupyter.psi;

import com.intellij.psi.PsiElement;

public interface JupyterSource extends PsiElement {
}
