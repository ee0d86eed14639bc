/*
 * Holds a counter and a header array that cannot be changed from outside, and prints both in
 * readable form.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.markdown

class Record {
  var text: Int = 0
    private set

  val headers: Array<Int> = emptyArray()

  override fun toString(): String = "Record(text=$text, headers=${headers.contentToString()})"
}
