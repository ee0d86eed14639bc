package org.jetbrains.completion.full.line.language.supporters

import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor

/** The model version for each way of running a local model. */
class ModelsVersions(private val kInference: String?, private val nativeServer: String?) {
    /**
     * Throws IllegalArgumentException when the version for the descriptor's inference type is
     * null; the message names that type and the language id.
     */
    fun selectVersionValueOrThrow(descriptor: LocalModelDescriptor): String = when (descriptor.inferenceType) {
        LocalInferenceType.K_INFERENCE -> kInference
        LocalInferenceType.NATIVE_SERVER -> nativeServer
    } ?: throw IllegalArgumentException("No ${descriptor.inferenceType} model version for ${descriptor.language.id}")

    /**
     * isBeta matches "beta" anywhere and is case-sensitive: "1.0-beta2" is beta, "1.0-Beta2" is
     * not.
     */
    companion object {
        /** Beta versions are served from the beta host. */
        val String.isBeta: Boolean get() = contains("beta")
    }
}
