@file:Suppress("DEPRECATION")

package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.util.Key
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook

/** Set on a .ipynb file once the notebook file system presents it: its notebook file. */
val NOTEBOOK_VIRTUAL_FILE_KEY: Key<BackedNotebookVirtualFile> = Key.create("NOTEBOOK_VIRTUAL_FILE_KEY")

/**
 * A file of the notebook file system: the `#%%` cell text of a .ipynb file, its origin, and the notebook model behind
 * that text. The way to reach a notebook file's parts without depending on its class.
 */
class BackedNotebookVirtualFile(val file: VirtualFile) {
  // Casts on each use and throws ClassCastException for a file that isn't a NotebookVirtualFile.
  // Build instances through takeIfBacked or find.
  private val notebookFile: NotebookVirtualFile
    get() = file as NotebookVirtualFile

  val virtualFile: VirtualFile
    get() = file

  val originFile: VirtualFile
    get() = notebookFile.originFile

  fun getNotebook(): JupyterNotebook = notebookFile.notebook

  fun setNotebook(notebook: JupyterNotebook) {
    notebookFile.notebook = notebook
  }

  // Equal by file, so two wrappers made for the same file serve as the same map key.
  override fun equals(other: Any?): Boolean = other is BackedNotebookVirtualFile && other.file == file
  override fun hashCode(): Int = file.hashCode()
  override fun toString(): String = "BackedNotebookVirtualFile($file)"

  companion object {
    fun isBacked(file: VirtualFile?): Boolean = file is NotebookVirtualFile

    /**
     * file!! cannot throw here, because isBacked is false for null.
     */
    fun takeIfBacked(file: VirtualFile?): BackedNotebookVirtualFile? = if (isBacked(file)) BackedNotebookVirtualFile(file!!) else null

    /** The notebook file of [file]: the file itself when it is one, else the one that presents it (a .ipynb file). */
    fun find(file: VirtualFile): BackedNotebookVirtualFile? =
      takeIfBacked(file) ?: NotebookVirtualFileSystem.notebookVirtualFileSystem.findFileByPath(file.path)?.let(::BackedNotebookVirtualFile)
  }
}

/** The notebook of a notebook file or of the .ipynb file that it presents. */
fun getNotebook(file: VirtualFile): JupyterNotebook = BackedNotebookVirtualFile.find(file)!!.getNotebook()

fun getNotebook(file: BackedNotebookVirtualFile): JupyterNotebook = file.getNotebook()

/** The .ipynb file of a notebook file; any other file is its own origin. */
fun getOriginFile(file: VirtualFile): VirtualFile = BackedNotebookVirtualFile.takeIfBacked(file)?.originFile ?: file

fun getOriginFile(file: BackedNotebookVirtualFile): VirtualFile = file.originFile

/** Writes the notebook of [file] to its .ipynb file. */
fun flush(file: BackedNotebookVirtualFile) = (file.file as NotebookVirtualFile).flush()

/** A notebook file of [notebook] that presents this file, kept by no file system (a side of a diff or merge). */
fun VirtualFile.createBackedNotebook(notebook: JupyterNotebook): VirtualFile = NotebookVirtualFile(this, notebook)
