/*
 * Declares one counter event log group for the package checker and registers its events on it.
 * Callers log through the exposed EventId fields; no logging happens here.
 */
package com.intellij.packageChecker.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId
import com.intellij.internal.statistic.eventLog.events.EventId1
import com.intellij.internal.statistic.eventLog.events.EventId2
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object PackageCheckerUsageStat : CounterUsagesCollector() {
  override fun getGroup(): EventLogGroup = GROUP

  /**
   * Must stay above the event fields: object properties initialise in declaration order, and each
   * registerEvent call below uses this group.
   */
  private val GROUP = EventLogGroup("vulnerability.package.checker", 7)

  val runGlobalInspection: EventId = GROUP.registerEvent("runGlobal")
  val globalInspectionResult: EventId1<Int> = GROUP.registerEvent("globalResult", EventFields.Count)
  val localInspectionResult: EventId1<Int> = GROUP.registerEvent("localResult", EventFields.Count)
  val localPathInspectionResult: EventId1<Int> = GROUP.registerEvent("localPathResult", EventFields.Count)
  val fixLocal: EventId = GROUP.registerEvent("fixLocal")
  val fixGlobal: EventId = GROUP.registerEvent("fixGlobal")
  val showInfo: EventId = GROUP.registerEvent("showInfo")
  val navigateInfo: EventId = GROUP.registerEvent("navigateInfo")
  val problemTabSelected: EventId = GROUP.registerEvent("problemTabSelected")
  /**
   * The allowed-values list limits which ignore reasons this string field accepts.
   */
  val dependencyIsIgnored: EventId1<String?> = GROUP.registerEvent("dependencyIsIgnored", EventFields.String("ignoreReason", listOf("NOT_EXPLOITABLE", "IN_PROGRESS", "FIXED_IN_BRANCH", "OTHER")))
  /**
   * Logs the number of dependencies collected together with the time taken in milliseconds.
   */
  val collectDeclaredDependencies: EventId2<Int, Long> = GROUP.registerEvent("collectDeclaredDependencies", EventFields.Count, EventFields.DurationMs)
  val supportedBuildModel: EventId1<Class<*>?> = GROUP.registerEvent("supportedBuildModel", EventFields.Class("buildModel"))
}
