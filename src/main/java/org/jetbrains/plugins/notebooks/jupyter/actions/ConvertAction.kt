/*
 * Base action that converts one selected file of the source language into a new file of the target
 * language. update enables the action only for a matching selection. actionPerformed repeats that
 * check and asks for a save path next to the source. It then loads the cells through loadContents
 * and, inside a write action, creates the target file and passes it to writeContents. Subclasses
 * supply only the reading and the writing.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.lang.Language
import com.intellij.openapi.actionSystem.ActionUpdateThread
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.application.runWriteAction
import com.intellij.openapi.fileChooser.FileChooserFactory
import com.intellij.openapi.fileChooser.FileSaverDescriptor
import com.intellij.openapi.fileChooser.FileSaverDialog
import com.intellij.openapi.fileTypes.LanguageFileType
import com.intellij.openapi.project.DumbAware
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.core.impl.actions.NotebookCellsContents

abstract class ConvertAction(
  protected val sourceLanguage: Language,
  protected val targetLanguage: Language
) : AnAction(targetLanguage.associatedFileType?.icon), DumbAware {
  abstract fun loadContents(virtualFile: VirtualFile): NotebookCellsContents?

  abstract fun writeContents(virtualFile: VirtualFile,
                             content: NotebookCellsContents,
                             project: Project?)

  final override fun update(e: AnActionEvent) {
    val sourceFile = getFile(e)
    e.presentation.isEnabledAndVisible = sourceFile != null
  }

  /**
   * Returns a file only when the selection holds exactly one file and its LanguageFileType
   * language is sourceLanguage. No files, several files or any other type give null.
   */
  private fun getFile(e: AnActionEvent): VirtualFile? {
    val data = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY)
    val file = data?.singleOrNull() ?: return null
    return if ((file.fileType as? LanguageFileType)?.language == sourceLanguage) file else null
  }

  final override fun actionPerformed(e: AnActionEvent) {
    val sourceFile = getFile(e) ?: return

    val targetExtension = targetLanguage.associatedFileType?.defaultExtension ?: return

    val descriptor = FileSaverDescriptor(
      "${templateText}",
      "",
      targetExtension
    )

    val chooser: FileSaverDialog = FileChooserFactory.getInstance().createSaveFileDialog(descriptor, e.project)
    // A file without a parent directory stops the action before the save dialog opens.
    val parentDir = sourceFile.parent ?: return
    // Suggests the source's base name with the target extension, so data.ipynb becomes data.py. A
    // null result means the dialog was closed without choosing a file.
    val fileWrapper = chooser.save(parentDir, sourceFile.nameWithoutExtension + "." + targetExtension) ?: return

    val fileContents = loadContents(sourceFile) ?: return

    // getVirtualFile(true) creates the chosen file if it does not exist. Creating it and writing
    // it both need write access, so both happen in one write action.
    runWriteAction {
      val virtualFile = fileWrapper.getVirtualFile(true) ?: return@runWriteAction
      writeContents(virtualFile, fileContents, e.project)
    }
  }

  /**
   * update reads only the action's data context, so it runs on a background thread.
   */
  final override fun getActionUpdateThread(): ActionUpdateThread = ActionUpdateThread.BGT
}
