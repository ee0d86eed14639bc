/*
 * Lets a Jupyter notebook file be opened as if it were a project. When a project is already open,
 * the notebook opens as an editor tab in it, without a confirmation prompt. Otherwise the nearest
 * ancestor folder that holds a .idea directory, or the notebook's own folder, is opened through
 * the platform processor, and the notebook is then opened there. Both file openings are queued
 * with invokeLater rather than done at once.
 */
package com.intellij.pycharm.ds.jupyter

import com.intellij.openapi.application.invokeLater
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileTypes.FileTypeRegistry
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.platform.PlatformProjectOpenProcessor
import com.intellij.projectImport.ProjectOpenProcessor
import com.intellij.ide.actions.OpenFileAction
import org.jetbrains.plugins.notebooks.jupyter.JupyterFileType
import java.nio.file.Paths

class NotebookProjectOpenProcessor : ProjectOpenProcessor() {
  override fun canOpenProject(file: VirtualFile): Boolean =
    FileTypeRegistry.getInstance().isFileOfType(file, JupyterFileType)

  override fun isProjectFile(file: VirtualFile): Boolean = false

  // do not ask user whether they want to close the current project
  override fun askConfirmationForOpeningProject(file: VirtualFile, projectToClose: Project?): Int = Messages.NO

  override fun getName(): String = JupyterDSBundle.message("Jupyter.notebook.open.project.processor.name")

  override fun doOpenProject(virtualFile: VirtualFile, projectToClose: Project?, forceOpenInNewFrame: Boolean): Project? {
    // If there is a project open, open the file in it
    // Otherwise, open the notebook's "project"
    if (projectToClose != null) {
      // The open is queued, and projectToClose is returned below, so the caller keeps the current
      // project.
      invokeLater {
        FileEditorManager.getInstance(projectToClose).openFile(virtualFile, true)
      }
    }
    else {
      LOG.warn(
        "No project to open file in. Projects: ${ProjectManager.getInstance().openProjects}")
      val platformProcessor = PlatformProjectOpenProcessor.getInstance()
      val openedProject = platformProcessor.doOpenProject(getProjectDirectory(virtualFile), null, forceOpenInNewFrame)
      if (openedProject != null) {
        invokeLater {
          OpenFileAction.openFile(virtualFile, openedProject)
        }
        return openedProject
      }
    }
    // Reached with the open project, or with null when the platform could not open the folder.
    return projectToClose
  }

  private fun fileBelongsToProject(file: VirtualFile, project: Project): Boolean {
    val basePath = project.basePath ?: return false
    val projectDirectory = Paths.get(basePath)
    return generateSequence(file, { it.parent }).any { Paths.get(it.path) == projectDirectory }
  }

  private fun getProjectDirectory(virtualFile: VirtualFile): VirtualFile {
    assert(!virtualFile.isDirectory)
    // A file with no parent makes the !! throw.
    val startingDirectory = virtualFile.parent!!
    // Walks up from the notebook's folder: with /w/.idea present, /w/nb/a.ipynb gives /w; with no
    // .idea anywhere, /w/nb itself is returned.
    val existingProjectPath = generateSequence(startingDirectory, { it.parent }).firstOrNull { it.findChild(".idea")?.isDirectory == true }
    return existingProjectPath ?: startingDirectory
  }

  companion object {
    private val LOG: Logger = logger<NotebookProjectOpenProcessor>()
  }
}
