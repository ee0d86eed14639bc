// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.util

enum class LineSeparator(val separatorString: String) {
  LF("\n"), CRLF("\r\n"), CR("\r")
}
