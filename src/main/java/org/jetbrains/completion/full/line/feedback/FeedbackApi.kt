package org.jetbrains.completion.full.line.feedback

import com.intellij.openapi.util.registry.Registry
import java.net.URLEncoder

/** The addresses of the feedback forms, on the host that the registry names. */
object FeedbackApi {
    /**
     * Read on every call, so a registry change applies without a restart.
     */
    private val host get() = Registry.stringValue("full.line.feedback.host")

    /**
     * "C++" goes out as "C%2B%2B".
     */
    fun feedback(language: String): String = "$host/feedback?language=${URLEncoder.encode(language, Charsets.UTF_8)}"

    fun exitSurvey(language: String?): String = "$host/exit-survey" + (language?.let { "?language=${URLEncoder.encode(it, Charsets.UTF_8)}" } ?: "")
}
