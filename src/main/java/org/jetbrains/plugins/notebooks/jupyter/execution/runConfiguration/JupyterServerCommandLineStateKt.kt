/*
 * Provides a builder helper that appends a parameter whose value depends on which parameters are
 * already present.
 */
@file:JvmName("JupyterServerCommandLineStateKt")

package org.jetbrains.plugins.notebooks.jupyter.execution.runConfiguration

import com.intellij.execution.target.TargetedCommandLineBuilder
import com.intellij.execution.target.value.TargetValue

// Adds "key=value" unless the key or one of its aliases is already among the parameters
internal fun TargetedCommandLineBuilder.addParameterIfNotSpecified(key: String, vararg alias: String, value: String) {
    val keys = listOf(key, *alias)

    // The cast lets all current parameters be resolved together into one list. Parameters added
    // after this call are not part of that list.
    @Suppress("UNCHECKED_CAST")
    val resolvedParameters = TargetValue.composite(parameters.toList() as List<TargetValue<String?>>) { it.toList() }
    // Resolves to null when a match is found, so the parameter is only added if neither key nor
    // alias is present.
    addParameter(TargetValue.map(resolvedParameters) { list ->
        if (list.any { param -> param != null && keys.any { param == it || param.startsWith("$it=") } }) null else "$key=${value}"
    })
}
