// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeWithMe

/** Who acts: the stand-in has only the local user. */
class ClientId private constructor(val value: String) {
  override fun toString(): String = value

  companion object {
    /**
     * Fixed at "Host" and read once; the platform's value follows the calling context.
     */
    @JvmStatic
    val currentOrNull: ClientId? = ClientId("Host")
  }
}
