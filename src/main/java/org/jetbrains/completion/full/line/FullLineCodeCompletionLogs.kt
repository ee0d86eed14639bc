package org.jetbrains.completion.full.line

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields

/** The usage-statistics group of full-line completion and the fields its events share. */
object FullLineCodeCompletionLogs {
    /**
     * The group's id and version, shared by every event of this completion.
     */
    val GROUP = EventLogGroup("full.line.code.completion", 1)

    /**
     * Accepts "1.2.3" and "1.2.3-beta-x", but not "1.2".
     */
    val MODEL_VERSION = EventFields.StringValidatedByInlineRegexp("model_version", "\\d+\\.\\d+\\.\\d+(-[a-z-]+)?")
}
