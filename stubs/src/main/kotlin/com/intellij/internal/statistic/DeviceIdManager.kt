// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.internal.statistic

import java.util.UUID

/** A device id per purpose, made once. */
object DeviceIdManager {
  interface DeviceIdToken

  private val ids = java.util.concurrent.ConcurrentHashMap<String, String>()

  @JvmStatic
  fun getOrGenerateId(token: DeviceIdToken?, purpose: String): String = ids.computeIfAbsent(purpose) { UUID.randomUUID().toString() }
}
