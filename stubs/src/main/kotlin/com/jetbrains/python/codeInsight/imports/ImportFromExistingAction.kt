// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.codeInsight.imports

import com.intellij.psi.PsiElement

/**
 * Adds the import of the first candidate: to the statement of its import element (`from path import a, name`), else before
 * [anchor], `import path` or `from path import name` on a line of its own.
 */
class ImportFromExistingAction(val target: PsiElement, val sources: List<ImportCandidateHolder>, val name: String, val anchor: PsiElement,
                               val useQualifiedImport: Boolean, val importLocally: Boolean) {
  fun execute(): Boolean {
    // Takes the first candidate; the host asks the user to choose among several.
    val source = sources.firstOrNull() ?: return false
    val importable = source.importable?.name
    val alias = source.asName?.let { " as $it" } ?: ""
    source.importElement?.parent?.children?.last()?.let { last ->
      last.containingFile!!.replaceText(com.intellij.openapi.util.TextRange(last.textRange.endOffset, last.textRange.endOffset),
                                        ", $importable$alias")
      return true
    }
    val path = source.path ?: return false
    val line = if (useQualifiedImport || importable == null || importable == path.toString()) "import $path"
    else "from $path import $importable$alias"
    val file = anchor.containingFile ?: return false
    file.replaceText(com.intellij.openapi.util.TextRange(anchor.textRange.startOffset, anchor.textRange.startOffset), "$line\n")
    return true
  }
}
