/*
 * Language that extends Python under the id JupyterPython and shows the display name Jupyter
 * Python.
 */
package org.jetbrains.plugins.notebooks.jupyter.python

import com.intellij.lang.Language
import com.jetbrains.python.PythonLanguage

object JupyterPyDialect : Language(PythonLanguage.getInstance(), "JupyterPython") {
  override fun getDisplayName(): String = "Jupyter Python"
}
