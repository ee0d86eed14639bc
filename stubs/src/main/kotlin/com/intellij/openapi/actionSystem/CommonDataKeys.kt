// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project

/** The keys of the editor, its caret and the project. */
object CommonDataKeys {
  @JvmField val EDITOR: DataKey<Editor> = DataKey.create("editor")
  @JvmField val CARET: DataKey<Caret> = DataKey.create("caret")
  @JvmField val PROJECT: DataKey<Project> = DataKey.create("project")
}
