package org.jetbrains.plugins.notebooks.jupyter.psi

import com.intellij.psi.tree.IElementType
import org.jetbrains.plugins.notebooks.jupyter.JupyterLanguage

/** A composite element type of the Jupyter parser. */
class JupyterElementType(debugName: String) : IElementType(debugName, JupyterLanguage)
