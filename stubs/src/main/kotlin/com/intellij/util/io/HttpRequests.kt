// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util.io

import java.io.Reader
import java.net.URI

/** HTTP requests. */
object HttpRequests {
  class Request(val url: String) {
    val reader: Reader get() = URI(url).toURL().openStream().reader()

    val connection: java.net.URLConnection by lazy { URI(url).toURL().openConnection() }
  }

  class RequestBuilder(private val url: String) {
    fun <T> connect(processor: (Request) -> T): T = processor(Request(url))

    fun readString(): String = connect { request -> request.reader.use { it.readText() } }
  }

  @JvmStatic
  fun request(url: String) = RequestBuilder(url)
}
