/*
 * Replaces the default inline text of a debug value with a short type label plus its shape, for
 * pandas, numpy, polars and plain list values. customize takes the value's first node and asks
 * getTextForValue for a label. It changes the node's presentation only when a label comes back,
 * keeping the icon and container flag.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.intellij.xdebugger.impl.ui.tree.nodes.XValueNodeImpl
import com.jetbrains.python.debugger.PyDebugValue

internal object JupyterInlineValueCustomizer {
    fun customize(value: PyDebugValue) {
        // Only the first node is relabeled, and only when it is an XValueNodeImpl; any other node
        // keeps its text.
        val valueNode = value.valueNodes.first() as? XValueNodeImpl ?: return
        val newText = getTextForValue(value)
        if (newText != null) {
            valueNode.setPresentation(valueNode.icon, null, newText, value.isContainer)
        }
    }

    fun getTextForValue(value: PyDebugValue): String? {
        // Exact names are compared first; for example, "numpy.ndarray" with shape (3, 4) gives
        // "ndarray (3, 4)".
        val qualifiedType = value.qualifiedType ?: return null
        when {
            qualifiedType == PANDAS_DATA_FRAME_CLASS_FQN -> return "pandas DataFrame ${value.shape}"
            qualifiedType == PANDAS_SERIES_CLASS_FQN -> return "pandas Series ${value.shape}"
            qualifiedType == PYTHON_LIST_CLASS_FQN -> return "list (${value.shape})"
            qualifiedType == NUMPY_TABLE_CLASS_FQN -> return "ndarray ${value.shape}"
            // Polars types match by prefix and suffix, so a polars name ending in neither
            // DataFrame nor Series falls through to null.
            qualifiedType.startsWith("polars") -> {
                when {
                    qualifiedType.endsWith("DataFrame") -> return "polars DataFrame ${value.shape}"
                    qualifiedType.endsWith("Series") -> return "polars Series ${value.shape}"
                }
            }
        }
        return null
    }
}
