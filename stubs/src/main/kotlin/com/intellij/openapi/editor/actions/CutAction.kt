// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

import com.intellij.openapi.editor.actionSystem.EditorAction

/** The editor's Cut (IdeActions.ACTION_EDITOR_CUT): cuts the selection through its editor action handlers. */
class CutAction : EditorAction("Cut")
