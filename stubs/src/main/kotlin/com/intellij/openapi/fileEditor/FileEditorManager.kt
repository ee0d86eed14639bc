// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.openapi.extensions.ExtensionPointName
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vfs.VirtualFile

/**
 * The project's editor tabs: a file opens in the editors of the `fileEditorProvider` extensions
 * that accept it; the start prints what opens and closes.
 */
open class FileEditorManager(val project: Project) {
  private val opened = LinkedHashMap<VirtualFile, List<FileEditor>>()

  /**
   * focusEditor is ignored here and no fileOpened event is published, unlike the IDE, which does
   * both.
   */
  fun openEditor(descriptor: OpenFileDescriptor, focusEditor: Boolean): List<FileEditor> {
    val file = descriptor.file
    val editors = opened.getOrPut(file) {
      PROVIDERS.extensionList.filter { it.accept(project, file) }.map { it.createEditor(project, file) }
    }
    println("Opened ${file.name} in ${editors.joinToString { it.getName() }}")
    return editors
  }

  fun openFile(file: VirtualFile, focusEditor: Boolean): Array<FileEditor> = openEditor(OpenFileDescriptor(project, file), focusEditor).toTypedArray()

  fun getEditors(file: VirtualFile): Array<FileEditor> = opened[file].orEmpty().toTypedArray()

  fun getAllEditors(file: VirtualFile): Array<FileEditor> = getEditors(file)

  fun getOpenFiles(): Array<VirtualFile> = opened.keys.toTypedArray()

  /** The text editor that has the focus: the one that the start opened last. */
  var selectedTextEditor: com.intellij.openapi.editor.Editor? = null

  val selectedFiles: Array<VirtualFile>
    get() = listOfNotNull(selectedTextEditor?.let { it.virtualFile ?: com.intellij.openapi.fileEditor.FileDocumentManager.getInstance().getFile(it.document) }).toTypedArray()

  val allEditors: Array<FileEditor>
    get() = opened.values.flatten().toTypedArray()

  fun closeFile(file: VirtualFile) {
    val editors = opened.remove(file) ?: return
    editors.forEach { Disposer.dispose(it) }
    println("Closed ${file.name}")
  }

  companion object {
    private val PROVIDERS = ExtensionPointName<FileEditorProvider>("com.intellij.fileEditorProvider")

    @JvmStatic
    fun getInstance(project: Project): FileEditorManager = project.getService(FileEditorManager::class.java)
  }
}
