// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("UriKt")

package com.intellij.util

import java.net.URI

/** This URI with another path. */
fun URI.withPath(path: String?): URI = URI(scheme, userInfo, host, port, path, query, fragment)

/** This URI with another query. */
fun URI.withQuery(query: String?): URI = URI(scheme, userInfo, host, port, path, query, fragment)

/** The parameters of the query, by name (the last value of each), decoded. */
val URI.queryParameters: Map<String, String>
  get() = rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
    val name = it.substringBefore('=')
    val value = it.substringAfter('=', "")
    java.net.URLDecoder.decode(name, Charsets.UTF_8) to java.net.URLDecoder.decode(value, Charsets.UTF_8)
  }
