package org.jetbrains.completion.full.line.models

import org.jetbrains.completion.full.line.LocalInferenceType

/** Which models make the suggestions: local ones (run in the IDE or by the native server) or a cloud one. */
enum class ModelType {
    Local,
    NativeLocal,
    Cloud,
}

/** How a local model runs for this mode; null for the cloud. */
fun ModelType.asLocalInferenceType(): LocalInferenceType? = when (this) {
    // Local maps to K_INFERENCE, NativeLocal to NATIVE_SERVER; Cloud has no local inference.
    ModelType.Local -> LocalInferenceType.K_INFERENCE
    ModelType.NativeLocal -> LocalInferenceType.NATIVE_SERVER
    ModelType.Cloud -> null
}
