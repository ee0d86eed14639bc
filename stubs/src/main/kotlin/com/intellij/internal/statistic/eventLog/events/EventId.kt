// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic.eventLog.events

import com.intellij.openapi.project.Project

/** A usage event without fields; the stand-in sends no statistics. */
class EventId(val eventId: String) {
  fun log() {}
  fun log(project: Project?) {}
}
