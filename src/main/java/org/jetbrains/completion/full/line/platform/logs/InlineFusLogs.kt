package org.jetbrains.completion.full.line.platform.logs

import com.intellij.internal.statistic.eventLog.events.EventPair
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service

/** The statistics of the last grey-text suggestion shown, kept until it is accepted or dropped. */
@Service
class InlineFusLogs {
    /**
     * Read and written from different threads. The list is replaced as a whole, and volatile makes
     * each new reference visible at once.
     */
    @Volatile
    var lastShown: List<EventPair<*>> = emptyList()
        private set

    fun store(features: List<EventPair<*>>) {
        lastShown = features
    }

    companion object {
        fun getInstance(): InlineFusLogs = service<InlineFusLogs>()
    }
}
