// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("PsiKt")
package com.jetbrains.extensions.python

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiManager

/** The PSI of a file or folder. */
fun VirtualFile.toPsi(project: Project): PsiElement? =
  if (isDirectory) PsiManager.getInstance(project).findDirectory(this) else PsiManager.getInstance(project).findFile(this)
