/*
 * A URI predicate that returns true for every input without inspecting the URI.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import java.net.URI

internal object AlwaysRedirect : (URI) -> Boolean {
    override fun invoke(uri: URI): Boolean {
        return true
    }
}
