package org.jetbrains.completion.full.line.inline

import com.intellij.openapi.util.Key
import org.jetbrains.completion.full.line.FullLineCompletionMode

/** Keys that a direct call of inline completion carries in its context. */
object FullLineInlineKeys {
    /** Asks for this mode, with the cloud provider when it is on, whatever the settings say. */
    val FORCE_COMPLETION_MODE_WITH_CLOUD_KEY: Key<FullLineCompletionMode.Line> = Key.create("full.line.force.completion.mode.with.cloud")
}
