// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ui

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.editor.event.DocumentEvent
import com.intellij.openapi.editor.event.DocumentListener
import javax.swing.JTextField

/** A one-line text field over a document; its listeners hear each change of the text. */
open class EditorTextField(text: String) : JTextField(text) {
  /** The field's editor, made when it is shown (never here). */
  val editor: Editor? get() = null

  fun addDocumentListener(listener: DocumentListener) {
    document.addDocumentListener(object : javax.swing.event.DocumentListener {
      override fun insertUpdate(e: javax.swing.event.DocumentEvent) = changed()
      override fun removeUpdate(e: javax.swing.event.DocumentEvent) = changed()
      override fun changedUpdate(e: javax.swing.event.DocumentEvent) = changed()
      // Every change reports offset 0 and the whole text, not the changed fragment.
      private fun changed() = listener.documentChanged(DocumentEvent(null, 0, "", text, true))
    })
  }
}
