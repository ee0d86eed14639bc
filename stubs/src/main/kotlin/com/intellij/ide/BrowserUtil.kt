// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide

import java.net.URI

/** Opens addresses in the browser: here, prints them. */
object BrowserUtil {
  @JvmStatic
  fun browse(url: String) = println("browser opens $url")

  @JvmStatic
  fun open(url: String) = browse(url)

  @JvmStatic
  fun browse(uri: URI) = browse(uri.toString())

  @JvmStatic
  fun browse(url: java.net.URL) = browse(url.toString())
}
