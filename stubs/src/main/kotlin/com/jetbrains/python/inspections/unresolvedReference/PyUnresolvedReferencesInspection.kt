// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.inspections.unresolvedReference

import com.intellij.codeInspection.InspectionManager
import com.intellij.codeInspection.LocalQuickFix
import com.intellij.codeInspection.ProblemDescriptor
import com.intellij.codeInspection.ProblemHighlightType
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.LocalFileSystem
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiNamedElement
import com.intellij.psi.impl.source.PsiFileSystemFileImpl
import com.intellij.psi.util.QualifiedName
import com.jetbrains.python.PythonLanguage
import com.jetbrains.python.codeInsight.imports.AutoImportQuickFix
import com.jetbrains.python.inspections.PyInspection
import com.jetbrains.python.inspections.PyInspectionExtension
import com.jetbrains.python.inspections.PyUnresolvedReferenceQuickFixProvider
import com.jetbrains.python.psi.PyAssignmentStatement
import com.jetbrains.python.psi.PyFromImportStatement
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.impl.PyElementImpl
import com.jetbrains.python.psi.impl.PyImportElementImpl
import com.jetbrains.python.psi.types.TypeEvalContext
import java.io.File

/**
 * The Python plug-in's inspection of unresolved names, run on each Python view of a file (a notebook's is the Python view
 * of its cells). It reports a name that the view neither assigns, defines nor imports and that a module of the project
 * assigns at its top level (the stand-in knows no builtins), unless an `inspectionExtension` ignores it. Its fix imports
 * the name, with a candidate for each such module that carries the view's `from` import of the module if there is one;
 * each `unresolvedReferenceQuickFixProvider` may add fixes.
 */
class PyUnresolvedReferencesInspection : PyInspection() {
  override fun checkFile(file: PsiFile, manager: InspectionManager, isOnTheFly: Boolean): Array<ProblemDescriptor> {
    val views = runCatching { file.viewProvider.allFiles }.getOrDefault(emptyList()).filter { it.language.isKindOf(PythonLanguage.INSTANCE) }
    return views.flatMap { problems(it, manager) }.toTypedArray()
  }

  private fun problems(view: PsiFile, manager: InspectionManager): List<ProblemDescriptor> {
    val statements = view.children
    val imports = statements.flatMap { it.children.filterIsInstance<PyImportElementImpl>() }
    val defined = statements.filterIsInstance<PyAssignmentStatement>().flatMap { it.targets.mapNotNull { target -> target.name } } +
                  imports.map { it.visibleName } + statements.mapNotNull { DEFINITION.matchEntire(it.text)?.groupValues?.get(1) }
    // Every project .py file is read from disk on each check, where the host resolves names
    // through its indexes.
    val modules = topLevelNames(view.project)
    val context = TypeEvalContext.codeAnalysis(view.project, view)
    return statements.flatMap { it.children.filterIsInstance<PyReferenceExpression>() }.mapNotNull { node ->
      val name = node.referencedName
      val symbols = modules[name]
      if (name == null || name in defined || symbols == null ||
          PyInspectionExtension.EP_NAME.extensionList.any { it.ignoreUnresolvedReference(node, node.reference, context) }) return@mapNotNull null
      val fix = AutoImportQuickFix(node, node.reference.javaClass, name, false)
      for ((module, symbol) in symbols) {
        val existing = imports.firstOrNull { (it.parent as? PyFromImportStatement)?.importSourceQName == module }
        fix.addImport(symbol, symbol.containingFile, existing, module, null)
      }
      val fixes = mutableListOf<LocalQuickFix>(fix)
      PyUnresolvedReferenceQuickFixProvider.EP_NAME.extensionList.forEach { it.registerQuickFixes(node.reference, fixes) }
      manager.createProblemDescriptor(node, null, "Unresolved reference '$name'", ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, false, *fixes.toTypedArray())
    }
  }

  /** The names that the project's `.py` files assign at their top level, each with the modules (by dotted path) and symbols. */
  private fun topLevelNames(project: Project): Map<String, List<Pair<QualifiedName, Symbol>>> {
    val base = File(project.basePath ?: return emptyMap())
    return base.walk().filter { it.isFile && it.extension == "py" }.flatMap { py ->
      val module = QualifiedName.fromDottedString(py.relativeTo(base).path.removeSuffix(".py").replace(File.separatorChar, '.'))
      val file = PsiFileSystemFileImpl(project, LocalFileSystem.getInstance().findFileByIoFile(py)!!)
      // Only unindented assignments count, where the host also offers top-level functions, classes
      // and imports.
      py.readLines().filter { it.firstOrNull()?.isWhitespace() == false }.mapNotNull { PyElementImpl.ASSIGNMENT.matchEntire(it) }
        .flatMap { it.groupValues[1].split(',') }.map { it.trim() }.distinct().map { name -> name to (module to Symbol(name, file)) }
    }.groupBy({ it.first }, { it.second })
  }

  /** A name that a module assigns. */
  private class Symbol(override val name: String, override val containingFile: PsiFileSystemFileImpl) : PsiNamedElement {
    override val project: Project get() = containingFile.project
  }

  private companion object {
    /** `def name(...)` or `class name...`: the name. */
    val DEFINITION = Regex("\\s*(?:def|class)\\s+(\\w+).*")
  }
}
