// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi

/** Something that lets go of its resources when disposed (see [com.intellij.openapi.util.Disposer]). */
fun interface Disposable {
  fun dispose()
}
