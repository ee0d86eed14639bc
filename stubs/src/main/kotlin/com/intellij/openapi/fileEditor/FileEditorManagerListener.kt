// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.fileEditor

import com.intellij.util.messages.Topic

/** Told when the selected editor of a project changes. */
interface FileEditorManagerListener {
  fun selectionChanged(event: FileEditorManagerEvent) {}

  fun fileOpened(source: FileEditorManager, file: com.intellij.openapi.vfs.VirtualFile) {}

  companion object {
    @JvmField
    val FILE_EDITOR_MANAGER: Topic<FileEditorManagerListener> = Topic(FileEditorManagerListener::class.java)
  }
}
