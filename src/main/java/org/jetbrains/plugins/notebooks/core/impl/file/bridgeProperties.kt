package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook

// The property forms of the functions in bridgeExtensions.kt, which their callers also use.

val Editor.notebookOrNull: BackedNotebookVirtualFile?
  get() = getNotebookOrNull()

/**
 * Throws just as getNotebook() does when the editor shows no notebook file.
 */
val Editor.notebook: BackedNotebookVirtualFile
  get() = getNotebook()

val BackedNotebookVirtualFile.notebook: JupyterNotebook
  get() = getNotebook()

/**
 * Never null: a file that isn't a notebook file is returned as itself.
 */
val VirtualFile.originFile: VirtualFile
  get() = getOriginFile(this)

/** The notebook of a notebook file; callers ask it only of notebook files. */
val VirtualFile.notebook: JupyterNotebook
  get() = getNotebook() ?: error("$this is no notebook file")
