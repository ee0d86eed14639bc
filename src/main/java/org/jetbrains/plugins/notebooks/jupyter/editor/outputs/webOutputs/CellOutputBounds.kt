/*
 * Holds an identifier together with a vertical top position and height.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs

class CellOutputBounds(val id: String, val top: Int, val height: Int)
