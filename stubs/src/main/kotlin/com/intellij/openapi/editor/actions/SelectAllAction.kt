// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.editor.actions

import com.intellij.openapi.editor.actionSystem.EditorAction

/** The editor's Select All (`$SelectAll`): selects through its editor action handlers. */
class SelectAllAction : EditorAction("Select All")
