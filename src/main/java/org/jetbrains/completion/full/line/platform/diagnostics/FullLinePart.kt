/*
 * Lists six named parts of the Full Line pipeline, from model management to post-processing.
 */
package org.jetbrains.completion.full.line.platform.diagnostics

enum class FullLinePart {
    MODELS_MANAGER,
    NATIVE_SERVER,
    BEAM_SEARCH,
    PROVIDERS,
    PRE_PROCESSING,
    POST_PROCESSING,
}
