// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.openapi.project.Project

class EventId1<T>(val eventId: String, val field: EventField<T>) {
  /**
   * Logs nothing here, unlike the platform.
   */
  fun log(value: T) {}
  fun log(project: Project?, value: T) {}
}
