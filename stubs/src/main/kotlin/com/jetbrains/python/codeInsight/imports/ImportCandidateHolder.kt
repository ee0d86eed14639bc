// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.imports

import com.intellij.psi.PsiFileSystemItem
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.psi.PyImportElement

/** A way to import a name: the symbol, its module, an import that already names it, or the path to import it by. */
class ImportCandidateHolder(val importable: PsiNamedElement?, val file: PsiFileSystemItem?, val importElement: PyImportElement?,
                            val path: QualifiedName?, val asName: String?) {
  /** As the list of fixes shows it: `from path import name`, or `import path` for a module. */
  val presentableText: String
    get() {
      val name = importable?.name
      return when {
        path == null -> name.orEmpty()
        name == null || path.toString() == name -> path.toString()
        else -> "$path.$name"
      } + (asName?.let { " as $it" } ?: "")
    }
}
