/*
 * Holds a trigger model's optional score and its decision; the shared UNAVAILABLE and DISABLED
 * instances carry a null score.
 */
package org.jetbrains.completion.full.line.language

data class TriggerModelResponse(val score: Double?, val decision: Decision) {
    enum class Decision {
        SKIP, TRIGGER, RANDOM_TRIGGER, UNAVAILABLE, DISABLED
    }

    companion object {
        val UNAVAILABLE = TriggerModelResponse(null, Decision.UNAVAILABLE)
        val DISABLED = TriggerModelResponse(null, Decision.DISABLED)
    }
}
