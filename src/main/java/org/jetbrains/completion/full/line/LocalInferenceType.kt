package org.jetbrains.completion.full.line

/** Where a local model runs: in the IDE's JVM, or in the native inference server. */
enum class LocalInferenceType {
    /**
     * Runs in the IDE's own process; NATIVE_SERVER runs outside it.
     */
    K_INFERENCE,
    NATIVE_SERVER,
}
