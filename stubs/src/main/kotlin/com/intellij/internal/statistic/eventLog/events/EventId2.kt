// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.openapi.project.Project

class EventId2<T1, T2>(val eventId: String, val field1: EventField<T1>, val field2: EventField<T2>) {
  /**
   * Logs nothing here, unlike the platform.
   */
  fun log(project: Project?, value1: T1, value2: T2) {}
  fun log(value1: T1, value2: T2) {}
}
