package org.jetbrains.plugins.notebooks.jupyter.preview

import org.apache.http.client.utils.URIBuilder
import org.jetbrains.ide.BuiltInServerManager

/** The root of the IDE's built-in web server on this machine, with [scheme] (`http` or `ws`). */
fun getJupyterBaseUrl(scheme: String): URIBuilder =
  URIBuilder().setScheme(scheme).setHost("127.0.0.1").setPort(BuiltInServerManager.getInstance().port)

/**
 * Appends to the segments already set: the base, then `jupyter-web` and `index.html`, gives
 * `/jupyter-web/index.html`.
 */
fun URIBuilder.addPathSegment(segment: String): URIBuilder = setPathSegments(pathSegments + segment)

/**
 * Takes any value and adds it as its toString text.
 */
fun URIBuilder.addParameter(name: String, value: Any): URIBuilder = addParameter(name, value.toString())
