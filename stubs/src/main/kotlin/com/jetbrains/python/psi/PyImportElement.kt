// Stand-in for the host IDE's API: holds only what this project calls.
package com.jetbrains.python.psi

/** One name of an import statement. */
interface PyImportElement : PyElement {
  /** The name that `import a.b` imports. */
  val importedQName: com.intellij.psi.util.QualifiedName?

  val importReferenceExpression: PyReferenceExpression?
}
