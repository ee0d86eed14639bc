/*
 * Creates a file from a file template inside a directory, merging caller-supplied values into the
 * project's default template properties before rendering. On success it opens the new file in an
 * editor and can record the template's name under a given property key in the project's
 * properties. Template-validation failures propagate to the caller, while any other failure is
 * logged and produces null.
 */
package org.jetbrains.plugins.notebooks.jupyter.actions

import com.intellij.ide.actions.CreateFileAction
import com.intellij.ide.fileTemplates.FileTemplate
import com.intellij.ide.fileTemplates.FileTemplateManager
import com.intellij.ide.fileTemplates.FileTemplateUtil
import com.intellij.ide.util.PropertiesComponent
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.psi.PsiDirectory
import com.intellij.psi.PsiFile
import com.intellij.psi.SmartPointerManager
import com.intellij.util.IncorrectOperationException

/**
 * Returns the created file through a smart pointer, or null if the file has no virtual file or
 * creation failed with a non-validation exception.
 */
internal fun createFileFromTemplateWithProperties(
  name: String,
  template: FileTemplate,
  dir: PsiDirectory,
  defaultTemplateProperty: String?,
  templateValues: Map<String, String>,
  logger: Logger,
): PsiFile? {
  // MkDirs splits a name with path segments into the final file name and its target directory.
  val dirMkDirs = CreateFileAction.MkDirs(name, dir)
  val newName = dirMkDirs.newName
  val directory = dirMkDirs.directory

  val project = directory.project
  try {
    val defaultProperties = FileTemplateManager.getInstance(directory.project).defaultProperties
    // Caller values overwrite default properties that have the same key.
    for ((key, value) in templateValues) defaultProperties[key] = value

    val file = FileTemplateUtil.createFromTemplate(template, newName, defaultProperties, directory).containingFile!!
    // The pointer keeps tracking the file after the editor is opened, and its element can be null
    // if the file has been invalidated.
    val pointer = SmartPointerManager.getInstance(project).createSmartPsiElementPointer(file)
    val newFile = file.virtualFile
    if (newFile != null) {
      FileEditorManager.getInstance(project).openFile(newFile, true)
      // The property is written only when a key is supplied.
      defaultTemplateProperty?.let { PropertiesComponent.getInstance(project).setValue(it, template.name) }
      return pointer.element

    }
  }
  catch (e: IncorrectOperationException) {
    // This is rethrown rather than logged, so callers can handle invalid names or templates
    // themselves.
    throw e
  }
  catch (e: Exception) {
    logger.error(e)
  }
  return null
}
