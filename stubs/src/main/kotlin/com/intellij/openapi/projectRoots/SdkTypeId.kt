// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.projectRoots

/** A kind of SDK. */
interface SdkTypeId {
  val name: String
}
