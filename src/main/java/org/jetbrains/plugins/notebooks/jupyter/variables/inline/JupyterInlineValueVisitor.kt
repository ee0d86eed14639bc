/*
 * Walks Python PSI and adds an end-of-line inlay for each assignment target and reference whose
 * name has a value in frameValues and whose scope owner matches the frame's. Assignment targets
 * are relabeled through JupyterInlineValueCustomizer first. Each inlay is an InlineDebugRenderer
 * tied to the given session. The lines list is shared state for the whole walk.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.openapi.editor.EditorCustomElementRenderer
import com.intellij.openapi.editor.InlayProperties
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.xdebugger.XDebugSession
import com.intellij.xdebugger.frame.XValueNode
import com.intellij.xdebugger.impl.inline.InlineDebugRenderer
import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.python.codeInsight.dataflow.scope.ScopeUtil
import com.jetbrains.python.psi.PyAssignmentStatement
import com.jetbrains.python.psi.PyLiteralExpression
import com.jetbrains.python.psi.PyRecursiveElementVisitor
import com.jetbrains.python.psi.PyReferenceExpression

class JupyterInlineValueVisitor(val editor: EditorImpl, private val frameValues: JupyterFrameValues, private val session: XDebugSession) : PyRecursiveElementVisitor() {

    /**
     * Lines that already hold an assignment inlay; only visitPyAssignmentStatement reads or writes
     * it.
     */
    val lines = mutableListOf<Int>()

    override fun visitPyAssignmentStatement(node: PyAssignmentStatement) {
        // Literal assignments get no inlay, and their children are not visited either.
        if (node.assignedValue is PyLiteralExpression) {
            return
        }
        for (target in node.targets) {
            val name = target.name ?: continue
            // A missing value or a scope mismatch leaves the statement at once, so later targets
            // and the child walk are skipped as well.
            val value = frameValues.getValue(name) ?: return
            if (ScopeUtil.getScopeOwner(node) != frameValues.scopeOwner) {
                return
            }
            val offset = node.textOffset
            val line = editor.document.getLineNumber(offset)
            // Only one inline value per line
            if (line in lines) {
                return
            }
            // The line is claimed before the empty-node check, so a value with no nodes still
            // blocks later assignments on that line.
            lines.add(line)
            if (value.valueNodes.size == 0) {
                return
            }
            val xValueNode = value.valueNodes.first() as XValueNode
            if (xValueNode is XValueNodeImpl) {
                // Relabels the node before the renderer reads it, so the inlay shows the shape
                // label.
                JupyterInlineValueCustomizer.customize(value)
                val renderer = InlineDebugRenderer(xValueNode, JupyterInlineValuePosition(node.containingFile.virtualFile!!), session)
                editor.inlayModel.addAfterLineEndElement(offset + 1, InlayProperties().disableSoftWrapping(true), renderer as EditorCustomElementRenderer)
            }
        }
        // Runs only when every target got through the checks above, so references inside the
        // statement are visited only then.
        super.visitPyAssignmentStatement(node)
    }

    override fun visitPyReferenceExpression(node: PyReferenceExpression) {
        // Children are visited first, and the lines list is not consulted, so several references
        // on one line each add an inlay.
        super.visitPyReferenceExpression(node)
        if (ScopeUtil.getScopeOwner(node) != frameValues.scopeOwner) {
            return
        }
        val name = node.name ?: return
        val value = frameValues.getValue(name) ?: return
        if (value.valueNodes.size == 0) {
            return
        }
        val xValueNode = value.valueNodes.first() as XValueNode
        val offset = node.textOffset
        val renderer = InlineDebugRenderer(xValueNode as XValueNodeImpl, JupyterInlineValuePosition(node.containingFile.virtualFile!!), session)
        editor.inlayModel.addAfterLineEndElement(offset + 1, InlayProperties().disableSoftWrapping(true), renderer as EditorCustomElementRenderer)
    }
}
