// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("UriKt")

package com.intellij.util

import java.net.URI

/** This URI with another path. */
fun URI.withPath(path: String?): URI = URI(scheme, userInfo, host, port, path, query, fragment)

/** This URI with another query. */
fun URI.withQuery(query: String?): URI = URI(scheme, userInfo, host, port, path, query, fragment)
