/*
 * Image encodings that a Jupyter image output key can carry.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs

enum class JupyterOutputImageFormats {
  PNG,
  JPEG
}
