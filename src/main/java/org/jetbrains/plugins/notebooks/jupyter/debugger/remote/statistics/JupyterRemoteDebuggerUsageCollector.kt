/*
 * Hands the shared event group to the platform's counter statistics, so that events logged on it
 * are collected.
 */
package org.jetbrains.plugins.notebooks.jupyter.debugger.remote.statistics

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

class JupyterRemoteDebuggerUsageCollector : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP
}
