/*
 * File root element type for the Jupyter Python dialect, exposed under the external id
 * JupyterPyFile.
 */
package org.jetbrains.plugins.notebooks.jupyter.python

import com.jetbrains.python.psi.PyFileElementType

object JupyterPyFileElementType : PyFileElementType(JupyterPyDialect) {
  override fun getExternalId(): String = "JupyterPyFile"
}
