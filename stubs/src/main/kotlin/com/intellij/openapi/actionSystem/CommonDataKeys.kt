// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

object CommonDataKeys {
  @JvmField
  val NAVIGATABLE: DataKey<Navigatable> = DataKey.create("Navigatable")
  @JvmField val EDITOR: DataKey<Editor> = DataKey.create("editor")
  @JvmField val CARET: DataKey<Caret> = DataKey.create("caret")
  @JvmField val PROJECT: DataKey<Project> = DataKey.create("project")
}
