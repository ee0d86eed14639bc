/*
 * Token type of the Jupyter language whose toString prefixes the base description with
 * "JupyterTokenType.".
 */
package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage

class JupyterTokenType(debugName: String) : IElementType(debugName, JupyterLanguage) {
  override fun toString(): String = "JupyterTokenType." + super.toString()
}
