// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.injected.editor

import com.intellij.openapi.editor.Editor

/** An editor of an injected fragment inside its host's editor. */
interface EditorWindow : Editor {
  val delegate: Editor
}
