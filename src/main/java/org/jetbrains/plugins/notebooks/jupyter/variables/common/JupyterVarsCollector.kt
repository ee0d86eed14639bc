/*
 * Counts clicks on the Jupyter variables UI as a usage-statistics event, registered in the
 * "jupyter.vars" event group at version 2.
 */
package org.jetbrains.plugins.notebooks.jupyter.variables.common

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.project.Project

object JupyterVarsCollector : CounterUsagesCollector() {
  private val GROUP: EventLogGroup = EventLogGroup("jupyter.vars", 2)
  private val CLICK_EVENT = GROUP.registerEvent("jupyter.vars.click")

  override fun getGroup(): EventLogGroup {
    return GROUP
  }

  @JvmStatic
  fun logClick(project: Project?) {
    CLICK_EVENT.log(project)
  }
}
