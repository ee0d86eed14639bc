/*
 * Collects, without rendering anything, every reference whose name has a frame value and whose
 * scope owner matches the frame's. Each one is recorded by document line and offset in a
 * JupyterLineToValueMapper, which getResult hands back after the walk.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.openapi.editor.Document
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil
import com.jetbrains.python.psi.PyRecursiveElementVisitor
import com.jetbrains.python.psi.PyReferenceExpression

class JupyterInlineVisitor(val document: Document, private val frameValues: JupyterFrameValues) : PyRecursiveElementVisitor() {

    private val myLineToValueMapper: JupyterLineToValueMapper = JupyterLineToValueMapper()

    override fun visitPyReferenceExpression(node: PyReferenceExpression) {
        // Children are visited first, so nested references are recorded before the one that
        // encloses them.
        super.visitPyReferenceExpression(node)
        val name = node.name ?: return
        val value = frameValues.getValue(name) ?: return
        if (ScopeUtil.getScopeOwner(node) != frameValues.scopeOwner) {
            return
        }
        val offset = node.textOffset
        val line = document.getLineNumber(offset)
        myLineToValueMapper.put(line, offset, value)
    }

    fun getResult(): JupyterLineToValueMapper {
        return myLineToValueMapper
    }
}
