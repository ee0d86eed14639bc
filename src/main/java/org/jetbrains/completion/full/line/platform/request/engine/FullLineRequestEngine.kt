package org.jetbrains.completion.full.line.platform.request.engine

/** Runs one request through its providers and pipeline. */
internal interface FullLineRequestEngine {
    suspend fun run()

    /**
     * How a run ended: all providers finished, the time limit passed, or there were no providers.
     */
    enum class ResponseStatus {
        COMPLETED,
        TIMED_OUT,
        NO_PROVIDERS,
    }
}
