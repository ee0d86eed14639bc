/*
 * Defines the contract for observing requests, and looks up its registered implementations.
 */
package org.jetbrains.completion.full.line.platform.request

import com.intellij.openapi.extensions.ExtensionPointName

/** Told of each request before it runs (extension point `org.jetbrains.completion.full.line.requestListener`). */
interface FullLineRequestListener {
    fun beforeExecution(request: FullLineRequest)

    companion object {
        private val EP_NAME = ExtensionPointName<FullLineRequestListener>("org.jetbrains.completion.full.line.requestListener")

        // Fetched from the extension point on every access rather than cached here.
        val listeners: List<FullLineRequestListener> get() = EP_NAME.extensionList
    }
}
