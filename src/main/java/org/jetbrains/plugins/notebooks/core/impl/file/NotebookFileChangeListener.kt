/*
 * Reloads a notebook from its changed backing file into the notebook view that edits it. The
 * one-argument overload resolves the cached notebook file by id, along with its document and
 * project, and parses the file's current content. The five-argument overload, which needs write
 * access, installs that parsed notebook. Listeners move from the old notebook to the new one
 * before anything changes, so subscribers keep getting events. Then the document text is replaced,
 * the notebook swapped, PSI committed, listeners notified and the modified mark cleared.
 */
package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.command.WriteCommandAction
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.editor.ex.DocumentEx
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectLocator
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileWithId
import com.intellij.psi.PsiDocumentManager
import com.intellij.util.concurrency.ThreadingAssertions
import org.jetbrains.plugins.notebooks.jupyter.JupyterBundle
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterListeners
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebookBase
import org.jetbrains.plugins.notebooks.jupyter.nbformat.allOutputsUpdated
import org.jetbrains.plugins.notebooks.jupyter.nbformat.notifyNotebookChanged

internal fun propagateChange(file: VirtualFile) {
  // The notebook cache is keyed by persistent file id, so a file without one can have no notebook
  // view and is ignored.
  if (file !is VirtualFileWithId) return
  // Returns quietly when no notebook view is cached for this id or when that view has no document.
  val sourceFile = NotebookVirtualFileSystem.notebookVirtualFileSystem.getCached(file) ?: return
  val sourceDocument = FileDocumentManager.getInstance().getDocument(sourceFile.virtualFile) as? DocumentEx ?: return

  val project = ProjectLocator.getInstance().guessProjectForFile(file) ?: return
  // An uninitialized project is only reported, with its open and disposed state; nothing is
  // updated.
  if (!project.isInitialized) {
    logger<JupyterOriginEventHandler>().error("""
          Unexpected change of the file $file
          Source document is $sourceDocument
          Source file is $sourceFile
          Project is $project
          Project.isOpen = ${project.isOpen()}
          Project.isDisposed = ${project.isDisposed}
          """.trimIndent())
    return
  }

  // Parses the backing file's bytes from disk, not any open editor text for it.
  val updatedNotebook = JupyterNotebookBase.createJupyterNotebook(file.getInputStream().reader())!!

  propagateChange(file, sourceFile, sourceDocument, project, updatedNotebook)
}

internal fun propagateChange(
  file: VirtualFile,
  sourceFile: BackedNotebookVirtualFile,
  sourceDocument: DocumentEx,
  project: Project,
  updatedNotebook: JupyterNotebookBase
) {
  ThreadingAssertions.assertWriteAccess()

  val originalNotebook = sourceFile.getNotebook()

  // Move the currently attached listeners to the updated notebook
  updatedNotebook.listeners = originalNotebook.listeners
  // Detach listeners from the original notebook, which is replaced in the source file below
  originalNotebook.listeners = JupyterListeners()

  // Replace document content
  WriteCommandAction.writeCommandAction(project)
    .withName(JupyterBundle.message("action.JupyterLoadNotebookFromDisk.text"))
    .run<Throwable> {
      sourceDocument.setText(updatedNotebook.asSource())
      // Giving the document the file's stamp keeps it from being seen as differing from the file
      // it was just loaded from.
      sourceDocument.modificationStamp = file.modificationStamp
    }

  // The cell count of the source notebook is expected to match the file after the update
  if (sourceFile.getNotebook().cells.size != updatedNotebook.cells.size) {
    // getNotebook() still returns the old notebook here, so this compares old and new cell counts;
    // a mismatch is only logged and the swap continues.
    logger<NotebookOriginToSourceChangePropagator>().error("Jupyter Notebook outputs are corrupted: " +
                                                           "${updatedNotebook.cells.size} from file, " +
                                                           "${sourceFile.getNotebook().cells.size} expected")
  }
  sourceFile.setNotebook(updatedNotebook)
  // Explicitly commit the current document
  PsiDocumentManager.getInstance(project).commitDocument(sourceDocument)

  // Notify listeners about the replaced notebook and its outputs
  updatedNotebook.notifyNotebookChanged()
  updatedNotebook.allOutputsUpdated()

  // Mark the source file as unmodified
  NotebookVirtualFileSystem.notebookVirtualFileSystem.markUnmodified(sourceFile.file)
}
