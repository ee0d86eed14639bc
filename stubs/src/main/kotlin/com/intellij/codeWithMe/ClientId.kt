// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.codeWithMe

/** Who a call works for in a shared session: the stand-in has only the local user. */
data class ClientId(val value: String) {
  companion object {
    @JvmStatic
    val currentOrNull: ClientId? = ClientId("Host")
  }
}
