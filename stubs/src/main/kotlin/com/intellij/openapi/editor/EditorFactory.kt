// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor

/** The editors open: the start's one editor (and, for a document, the open editors of the text editors made for it). */
object EditorFactory {
  @JvmStatic
  fun getInstance(): EditorFactory = this

  fun getEditors(document: Document): Array<Editor> =
    (listOfNotNull(com.intellij.idea.Editing.current) + com.intellij.openapi.fileEditor.impl.text.TextEditorProvider.openEditors())
      .distinct().filter { it.document == document }.toTypedArray<Editor>()

  fun editors(document: Document): java.util.stream.Stream<Editor> = getEditors(document).asList().stream()

  /**
   * Unlike getEditors, this leaves out editors opened through TextEditorProvider.
   */
  val allEditors: Array<Editor> get() = listOfNotNull<Editor>(com.intellij.idea.Editing.current).toTypedArray()

  /** Tells the `editorFactoryListener` extensions of a new editor, as the host's factory does when it makes one. */
  internal fun created(editor: Editor) =
    com.intellij.openapi.extensions.ExtensionPointName<com.intellij.openapi.editor.event.EditorFactoryListener>("com.intellij.editorFactoryListener")
      .extensionList.forEach { it.editorCreated(com.intellij.openapi.editor.event.EditorFactoryEvent(editor)) }
}
