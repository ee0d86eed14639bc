/*
 * Declares the usage event group with its one event, and logs that event for a project.
 */
@file:JvmName("JupyterRemoteDebuggerUsageCollectorKt")

package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.openapi.project.Project

/**
 * Version 1 of the group; the collector class returns this same instance from getGroup.
 */
internal val GROUP: EventLogGroup = EventLogGroup("jupyter.remote.debugger", 1)

private val JUPYTER_REMOTE_DEBUGGER_IS_USED: EventId = GROUP.registerEvent("used")

fun logJupyterRemoteDebuggerIsUsed(project: Project) {
  JUPYTER_REMOTE_DEBUGGER_IS_USED.log(project)
}
