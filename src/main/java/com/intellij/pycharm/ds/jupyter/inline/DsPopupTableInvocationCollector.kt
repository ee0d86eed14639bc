/*
 * Registers one event in a version-1 statistics group and logs it through logInvokePopupTable,
 * which the inline popup provider calls just before showing each table popup.
 */
package com.intellij.pycharm.ds.jupyter.inline

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector

/**
 * Counter events for opening the inline value table popup.
 */
object DsPopupTableInvocationCollector : CounterUsagesCollector() {
  private val GROUP = EventLogGroup("ds.popup.table", 1)
  private val CODE_EXECUTION: EventId = GROUP.registerEvent("open.actions")

  fun logInvokePopupTable() {
    CODE_EXECUTION.log()
  }

  override fun getGroup(): EventLogGroup = GROUP
}
