/*
 * Returns a new empty ArrayList on each call, so no two callers share a list.
 */
package org.jetbrains.plugins.notebooks.tables.panel.actions

internal object DSShowChartActionCompanionGetDataFrameDataClosure : Function0<MutableList<Any?>?> {
        override operator fun invoke(): MutableList<Any?> {
          return ArrayList()
        }
}
