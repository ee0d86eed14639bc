/*
 * Reports whether a file is a notebook whose language is Python or a dialect of it.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor

import com.intellij.openapi.vfs.VirtualFile
import com.jetbrains.python.PythonLanguage
import org.jetbrains.plugins.notebooks.core.impl.file.getNotebook

fun isPythonNotebook(virtualFile: VirtualFile?): Boolean =
  virtualFile?.getNotebook()?.language?.isKindOf(PythonLanguage.INSTANCE) == true
