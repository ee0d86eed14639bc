/*
 * Checks that a server executable matches a detached RSA signature over its bytes, using a public
 * key bundled as a PEM resource. verify reads both files fully and checks them with SHA512withRSA
 * against the key, which is loaded once on first use. A mismatch, an invalid key or a malformed
 * signature all surface as VerifyException. Tests can skip the check inside suppressChecks.
 */
package org.jetbrains.completion.full.line.local.services

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import org.jetbrains.annotations.TestOnly
import java.io.File
import java.io.InputStream
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.SignatureException
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

@Service
class SignManager {
  private var suppressChecks: Boolean = false

  class VerifyException(cause: Throwable) : RuntimeException(cause)

  fun verify(serverPath: File, serverSignPath: File) {
    /**
     * Returns before either file is read while a test's suppressChecks block is running.
     */
    if (suppressChecks) return

    val sig = Signature.getInstance(SIGNATURE_ALGORITHM)

    try {
      sig.initVerify(defaultKey)
      sig.update(serverPath.readBytes())

      // A false result means the signature parsed but does not match. It is wrapped like the
      // caught errors, so callers handle a single exception type.
      if (!sig.verify(serverSignPath.readBytes())) {
        throw VerifyException(IllegalStateException("Wrong sign"))
      }
    } catch (e: InvalidKeyException) {
      throw VerifyException(e)
    } catch (e: SignatureException) {
      throw VerifyException(e)
    }
  }

  @TestOnly
  fun suppressChecks(block: () -> Unit) {
    suppressChecks = true
    try {
      block()
    } finally {
      // Reset in finally, so checks resume even if block throws.
      suppressChecks = false
    }
  }

  companion object {
    private const val SIGNATURE_ALGORITHM = "SHA512withRSA"

    fun getInstance(): SignManager = service<SignManager>()

    /**
     * The resource is resolved on first access. If it is absent, the !! makes that access throw
     * NullPointerException.
     */
    private val defaultKey: PublicKey by lazy {
      val keyFile = SignManager.Companion::class.java.classLoader.getResource("publicKeys/key.pub")!!
      keyFile.openStream().use { readPublicKey(it) }
    }

    /**
     * The first and last lines are taken as the PEM markers. The remaining lines, joined, must be
     * Base64 of an X.509-encoded RSA public key.
     */
    internal fun readPublicKey(input: InputStream): PublicKey {
      // Strip the PEM header and footer lines, keep the Base64 body
      val keyContent = input.reader().buffered()
        .readText()
        .lines().drop(1).dropLast(1)
        .joinToString(separator = "")

      val keySpec = X509EncodedKeySpec(Base64.getDecoder().decode(keyContent))
      return KeyFactory.getInstance("RSA").generatePublic(keySpec)
    }
  }

}
