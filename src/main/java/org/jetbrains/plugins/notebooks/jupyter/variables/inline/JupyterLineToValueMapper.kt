/*
 * Groups debug values by document line, keeping a set of offset-value pairs per line. get and put
 * lock on the instance, and get returns null for a line that has no entries.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.inline

import com.jetbrains.python.debugger.PyDebugValue

class JupyterLineToValueMapper {

    private val data: MutableMap<Int, MutableSet<OffsetValuePair>> = mutableMapOf()

    @Synchronized
    operator fun get(line: Int): List<PyDebugValue>? {
        return data[line]?.map { it.debugValue }
    }

    @Synchronized
    fun put(line: Int, offset: Int, node: PyDebugValue) {
        val entrySet = data.computeIfAbsent(line) { mutableSetOf() }
        entrySet.add(OffsetValuePair(offset, node))
    }

    fun isEmpty(): Boolean {
        return data.isEmpty()
    }
}
