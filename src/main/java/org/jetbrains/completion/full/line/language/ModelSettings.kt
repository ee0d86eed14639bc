package org.jetbrains.completion.full.line.language

import com.intellij.lang.Language
import org.jetbrains.completion.full.line.language.supporters.ModelsVersions

/** The local model of a language: its versions for each way of running it, and how many lines of context it takes. */
class ModelSettings(
    val language: Language,
    val modelVersion: String,
    val nativeVersion: String,
    val contextSize: Int? = null,
) {
    /**
     * Built once from the two version strings; both are vals, so it never goes stale.
     */
    val versions = ModelsVersions(modelVersion, nativeVersion)
}
