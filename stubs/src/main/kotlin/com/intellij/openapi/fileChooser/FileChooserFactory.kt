// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileChooser

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileWrapper

/** Makes file dialogs. The save dialog prints its title; it saves to the suggested file when the user presses Save (`--dialog Save`). */
object FileChooserFactory {
  @JvmStatic
  fun getInstance(): FileChooserFactory = this

  fun createSaveFileDialog(descriptor: FileSaverDescriptor, project: Project?): FileSaverDialog = object : FileSaverDialog {
    override fun save(baseDir: java.nio.file.Path?, filename: String?): VirtualFileWrapper? {
      // Without a folder the dialog opens in the project's folder.
      @Suppress("NAME_SHADOWING") val baseDir = baseDir ?: project?.basePath?.let { java.nio.file.Path.of(it) }
      println("Dialog: ${descriptor.title} [Save | Cancel], suggested ${baseDir?.resolve(filename ?: "") ?: filename}")
      if (!com.intellij.openapi.ui.DialogWrapper.answer.equals("Save", ignoreCase = true) || filename == null) return null
      return VirtualFileWrapper((baseDir?.resolve(filename) ?: java.nio.file.Path.of(filename)).toFile())
    }
  }
}
