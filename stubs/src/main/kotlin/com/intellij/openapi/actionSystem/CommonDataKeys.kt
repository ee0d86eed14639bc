// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.editor.Caret
import com.intellij.openapi.editor.Editor
import com.intellij.openapi.project.Project
import com.intellij.pom.Navigatable

object CommonDataKeys {
  @JvmField
  val PROJECT: DataKey<com.intellij.openapi.project.Project> = DataKey.create("project")

  @JvmField
  val EDITOR: DataKey<com.intellij.openapi.editor.Editor> = DataKey.create("editor")

  @JvmField
  val VIRTUAL_FILE: DataKey<com.intellij.openapi.vfs.VirtualFile> = DataKey.create("virtualFile")

  @JvmField
  val PSI_FILE: DataKey<com.intellij.psi.PsiFile> = DataKey.create("psi.File")

  @JvmField
  val NAVIGATABLE: DataKey<Navigatable> = DataKey.create("Navigatable")
  @JvmField
  val VIRTUAL_FILE_ARRAY: DataKey<Array<com.intellij.openapi.vfs.VirtualFile>> = DataKey.create("virtualFileArray")

  @JvmField
  val NAVIGATABLE_ARRAY: DataKey<Array<Navigatable>> = DataKey.create("NavigatableArray")

  @JvmField val CARET: DataKey<Caret> = DataKey.create("caret")
}
