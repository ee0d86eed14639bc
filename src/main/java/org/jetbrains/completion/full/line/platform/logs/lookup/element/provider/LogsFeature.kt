/*
 * Holds one logged value in two forms: a usage-statistics event pair and a named ML feature value.
 */
package org.jetbrains.completion.full.line.platform.logs.lookup.element.provider

import com.intellij.codeInsight.completion.ml.MLFeatureValue
import com.intellij.internal.statistic.eventLog.events.EventPair

data class LogsFeature(
    val fusFeature: EventPair<*>,
    val heavyFeature: Pair<String, MLFeatureValue>,
)
