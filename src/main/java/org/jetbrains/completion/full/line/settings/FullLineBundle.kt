/*
 * Resolves localized messages from the messages.FullLineBundle resource bundle through one shared
 * private instance, and message fills the placeholders in the text stored under key with params.
 */
package org.jetbrains.completion.full.line.settings

import com.intellij.AbstractBundle
import org.jetbrains.annotations.PropertyKey

class FullLineBundle private constructor() : AbstractBundle(BUNDLE) {
    companion object {
        const val BUNDLE = "messages.FullLineBundle"
        private val instance = FullLineBundle()

        fun message(
            @PropertyKey(resourceBundle = BUNDLE) key: String,
            vararg params: Any?,
        ): String = instance.getMessage(key, *params)
    }
}
