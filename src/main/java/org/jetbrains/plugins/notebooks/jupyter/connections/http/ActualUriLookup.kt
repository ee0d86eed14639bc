/*
 * Resolves a URI to the URI it maps to in a fixed map, or null when there is no entry.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.http

import java.net.URI

internal class ActualUriLookup(private val map: Map<URI, URI>) : (URI) -> URI? {
  override fun invoke(uri: URI): URI? = map[uri]
}
