// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.packageDependencies

import com.intellij.analysis.AnalysisScope
import com.intellij.openapi.module.impl.scopes.LibraryScope
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectUtil
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiManager
import java.nio.file.Files

/**
 * Which files of [scope] use classes of [scopeOfInterest]: the module's Java and Kotlin files whose imports name a class
 * of the library. The stand-in's libraries have no roots: a library's classes are those under its Maven group's package.
 */
class ForwardDependenciesBuilder(val project: Project, val scope: AnalysisScope, val scopeOfInterest: LibraryScope) {
  var dependencies: Map<PsiFile, Set<PsiFile>> = emptyMap()
    private set

  fun analyze() {
    val group = scopeOfInterest.library.name?.substringAfter(": ")?.substringBefore(':') ?: return
    val dir = ProjectUtil.guessModuleDir(scope.module)?.toNioPath() ?: return
    val sources = Files.walk(dir).use { paths -> paths.filter { it.toString().endsWith(".java") || it.toString().endsWith(".kt") }.toList() }
    dependencies = sources.mapNotNull { path ->
      val classes = path.toFile().readLines().mapNotNull { IMPORT.find(it)?.groupValues?.get(1) }.filter { it.startsWith("$group.") }.distinct()
      if (classes.isEmpty()) null else PsiManager.getInstance(project).findFile(VirtualFile(path))?.let { it to classes.map(::libraryClass).toSet() }
    }.toMap()
  }

  /** The library's class file of a qualified name. */
  private fun libraryClass(name: String): PsiFile = object : PsiFile {
    override val project: Project get() = this@ForwardDependenciesBuilder.project
    override val containingFile: PsiFile get() = this
    override val name: String = name.substringAfterLast('.') + ".class"
  }

  private companion object {
    val IMPORT = Regex("""^\s*import\s+(?:static\s+)?([\w.]*\w)""")
  }
}
