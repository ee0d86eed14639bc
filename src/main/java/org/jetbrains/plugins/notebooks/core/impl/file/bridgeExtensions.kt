package org.jetbrains.plugins.notebooks.core.impl.file

import com.intellij.openapi.editor.Editor
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.vfs.VirtualFile
import org.jetbrains.plugins.notebooks.jupyter.nbformat.JupyterNotebook

/** The notebook file that [this] editor shows, or null when it shows another file. */
fun Editor.getNotebookOrNull(): BackedNotebookVirtualFile? =
  BackedNotebookVirtualFile.takeIfBacked(FileDocumentManager.getInstance().getFile(document))

/**
 * Throws IllegalStateException when the editor shows no notebook file. Use getNotebookOrNull where
 * that can happen.
 */
fun Editor.getNotebook(): BackedNotebookVirtualFile = getNotebookOrNull() ?: error("$this shows no notebook")

/**
 * Function form of originFile, for callers that use functions.
 */
fun BackedNotebookVirtualFile.getOriginFile(): VirtualFile = originFile

/** The notebook of a notebook file; null for other files. */
fun VirtualFile.getNotebook(): JupyterNotebook? = BackedNotebookVirtualFile.takeIfBacked(this)?.getNotebook()
