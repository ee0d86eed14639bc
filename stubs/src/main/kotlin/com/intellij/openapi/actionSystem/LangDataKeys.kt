// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/** Data keys of the language parts of the host. */
object LangDataKeys {
  @JvmField
  val VIRTUAL_FILE: DataKey<com.intellij.openapi.vfs.VirtualFile> = CommonDataKeys.VIRTUAL_FILE

  @JvmField
  val IDE_VIEW: DataKey<com.intellij.ide.IdeView> = DataKey.create("IDEView")

  @JvmField
  val PASTE_TARGET_PSI_ELEMENT: DataKey<com.intellij.psi.PsiElement> = DataKey.create("psi.pasteTargetElement")
}
