// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.event

/** Told when an editor is made (extension `editorFactoryListener`). */
interface EditorFactoryListener : java.util.EventListener {
  fun editorCreated(event: EditorFactoryEvent) {}
}
