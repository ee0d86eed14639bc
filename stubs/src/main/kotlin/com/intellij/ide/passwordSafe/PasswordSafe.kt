// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.ide.passwordSafe

import com.intellij.credentialStore.CredentialAttributes
import com.intellij.credentialStore.Credentials
import java.util.concurrent.ConcurrentHashMap

/** The password store: here in memory, for the run of the start only. */
class PasswordSafe {
  private val stored = ConcurrentHashMap<String, Credentials>()

  var isRememberPasswordByDefault: Boolean = true
  /**
   * Always true in this stub; the IDE's depends on the password store chosen in its settings.
   */
  val isMemoryOnly: Boolean get() = true

  fun get(attributes: CredentialAttributes): Credentials? = stored[attributes.serviceName]

  fun set(attributes: CredentialAttributes, credentials: Credentials?) {
    if (credentials == null) stored.remove(attributes.serviceName) else stored[attributes.serviceName] = credentials
  }

  companion object {
    @JvmStatic
    val instance: PasswordSafe = PasswordSafe()
  }
}
