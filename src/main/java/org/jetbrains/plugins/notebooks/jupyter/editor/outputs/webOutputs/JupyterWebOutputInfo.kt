/*
 * Describes one piece of web output tied to a notebook cell interval: either collected JavaScript
 * sources or a display-data JSON object with its output index. Base equality compares the current
 * ordinal of the pointed-to intervals and the output index. Each subclass then adds its payload:
 * array contents for JavaScript, and JSON equality for Output.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs

import com.fasterxml.jackson.databind.node.ObjectNode
import org.jetbrains.plugins.notebooks.visualization.NotebookIntervalPointer

sealed class JupyterWebOutputInfo private constructor(val pointer: NotebookIntervalPointer,
                      val id: String,
                      val outputIndex: Int) {


  /**
   * Scripts are gathered across a whole cell, so this kind always uses output index 0.
   */
  class JavaScript(
    val output: Array<String>,
    id: String,
    pointer: NotebookIntervalPointer) : JupyterWebOutputInfo(pointer, id, 0) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      if (!super.equals(other)) return false

      other as JavaScript

      // Arrays compare by identity, so the script strings are compared element by element.
      if (!output.contentEquals(other.output)) return false

      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode()
      result = 31 * result + output.contentHashCode()
      return result
    }


  }

  class Output(
    val output: ObjectNode,
    id: String,
    pointer: NotebookIntervalPointer,
    outputIndex: Int,
    val unsafeContentMarker: Boolean,
  ) : JupyterWebOutputInfo(pointer, id, outputIndex) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (javaClass != other?.javaClass) return false
      if (!super.equals(other)) return false

      other as Output

      // Jackson's ObjectNode equality compares field contents, so two separately parsed but
      // identical outputs are equal.
      if (output != other.output) return false

      return true
    }

    override fun hashCode(): Int {
      var result = super.hashCode()
      result = 31 * result + output.hashCode()
      return result
    }

  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false

    other as JupyterWebOutputInfo

    // If either pointer no longer resolves to an interval, the two infos are unequal, unless they
    // are the same instance.
    val thisInterval = pointer.get() ?: return false
    val otherInterval = other.pointer.get() ?: return false

    if (thisInterval.ordinal != otherInterval.ordinal) return false
    if (outputIndex != other.outputIndex) return false

    return true
  }

  override fun hashCode(): Int {
    var result = pointer.hashCode()
    result = 31 * result + outputIndex
    return result
  }

}
