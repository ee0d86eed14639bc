/*
 * Resolves a URI through a fixed map, returning null for any URI without an entry.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import java.net.URI

internal class WebSocketActualUriLookup(private val map: Map<URI, URI>) : (URI) -> URI? {
    override fun invoke(uri: URI): URI? = map[uri]
}
