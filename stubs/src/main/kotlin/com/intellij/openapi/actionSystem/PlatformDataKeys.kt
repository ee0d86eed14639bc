// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.actionSystem

/**
 * The platform's PlatformDataKeys extends PlatformCoreDataKeys; this stub does not, so only the
 * keys declared here can be reached through it.
 */
object PlatformDataKeys {
  @JvmField
  val PROJECT: DataKey<com.intellij.openapi.project.Project> = CommonDataKeys.PROJECT

  @JvmField
  val PSI_FILE: DataKey<com.intellij.psi.PsiFile> = CommonDataKeys.PSI_FILE

  @JvmField
  val EDITOR: DataKey<com.intellij.openapi.editor.Editor> = CommonDataKeys.EDITOR

  @JvmField
  val VIRTUAL_FILE: DataKey<com.intellij.openapi.vfs.VirtualFile> = CommonDataKeys.VIRTUAL_FILE

  @JvmField
  val COPY_PROVIDER: DataKey<com.intellij.ide.CopyProvider> = DataKey.create("copyProvider")

  @JvmField
  val CUT_PROVIDER: DataKey<com.intellij.ide.CutProvider> = DataKey.create("cutProvider")

  @JvmField
  val PASTE_PROVIDER: DataKey<com.intellij.ide.PasteProvider> = DataKey.create("pasteProvider")

  @JvmField
  val DELETE_ELEMENT_PROVIDER: DataKey<com.intellij.ide.DeleteProvider> = DataKey.create("deleteElementProvider")

  @JvmField
  val VIRTUAL_FILE_ARRAY: DataKey<Array<com.intellij.openapi.vfs.VirtualFile>> = CommonDataKeys.VIRTUAL_FILE_ARRAY

  @JvmField
  val FILE_EDITOR: DataKey<com.intellij.openapi.fileEditor.FileEditor> = PlatformCoreDataKeys.FILE_EDITOR
}
