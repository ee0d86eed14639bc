package com.intellij.pycharm.ds.jupyter.sql.resolver

import com.intellij.openapi.components.service
import com.intellij.psi.util.QualifiedName
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.psi.PyClass
import com.jetbrains.python.psi.PyQualifiedExpression
import com.jetbrains.python.psi.PyReferenceExpression
import com.jetbrains.python.psi.resolve.PyResolveImportUtil
import com.jetbrains.python.psi.types.PyClassTypeImpl
import com.jetbrains.python.psi.types.PyType
import com.jetbrains.python.psi.types.PyTypeProviderBase
import com.jetbrains.python.psi.types.TypeEvalContext
import org.jetbrains.plugins.notebooks.core.impl.file.BackedNotebookVirtualFile
import org.jetbrains.plugins.notebooks.jupyter.editor.completion.JupyterRuntimeEnvService

class JupyterRuntimeTypeProvider : PyTypeProviderBase() {
  override fun getReferenceExpressionType(referenceExpression: PyReferenceExpression,
                                          context: TypeEvalContext): PyType? {
    // Only expressions in a backed notebook file get a runtime type.
    val jupyterVirtualFile = context.origin?.virtualFile ?: return null
    BackedNotebookVirtualFile.takeIfBacked(jupyterVirtualFile) ?: return null

    val pc = resolveCreatedVariable(referenceExpression, context) ?: return null
    // The type is always built with the instance flag false.
    return PyClassTypeImpl(pc, false) // TODO: case where instance is false!
  }

  private fun resolveCreatedVariable(element: PyQualifiedExpression, context: TypeEvalContext): PyClass? {
    val jupyterVirtualFile = context.origin?.virtualFile ?: return null
    if (element.isQualified) return null // TODO: maybe we can try to resolve not only custom variable but also subfields and `instance.`
    val name = element.referencedName ?: return null

    // If the reference could be resolved and prior case `!element.isQualified` was not triggered, it means that
    // reference is a local variable. Therefore, we should not promote any type for the reference.
    if (element.reference?.resolve() != null) return null

    val env = element.project.service<JupyterRuntimeEnvService>()
    val globalVariables = env.getGlobalPythonVariables(jupyterVirtualFile, element.project) ?: return null

    // Types come from the live kernel's global variables, matched by the name alone; the first
    // match wins.
    val jb = globalVariables.filterIsInstance<XValueNodeImpl>().firstOrNull { it.name == name } ?: return null
    val value = jb.valueContainer as? PyDebugValue ?: return null

    val resolveContext = PyResolveImportUtil.fromFoothold(element)
    // The runtime type is rebuilt as "qualifier.type", for example "pandas.core.frame" plus
    // "DataFrame", and resolved from this element's imports; anything other than a class gives
    // null.
    return PyResolveImportUtil.resolveTopLevelMember(QualifiedName.fromDottedString(value.typeQualifier + "." + value.type), resolveContext) as? PyClass
  }
}
