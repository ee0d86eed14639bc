// Stand-in for the host IDE's API: holds only what this project calls.
package com.goide.psi

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.impl.source.PsiFileImpl

/** A Go source file; the stand-in reads only its package clause. */
open class GoFile(project: Project, file: VirtualFile) : PsiFileImpl(project, file) {
  val packageName: String? get() = Regex("^package\\s+(\\w+)", RegexOption.MULTILINE).find(text)?.groupValues?.get(1)
}
