// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

import com.intellij.openapi.editor.actionSystem.EditorAction

/** The editor's Paste (IdeActions.ACTION_EDITOR_PASTE): pastes the clipboard through its editor action handlers. */
class PasteAction : EditorAction("Paste")
