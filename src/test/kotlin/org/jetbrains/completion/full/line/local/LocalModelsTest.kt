/*
 * Drives a local model download against an HTTP server on 127.0.0.1. The test signs a native
 * server binary with a fresh RSA key and writes the public key into the classpath root as
 * publicKeys/key.pub. It then serves a model schema, its three files and a zipped server, and
 * calls refresh. It checks the folder layout, the unpacked server and readiness. A second refresh,
 * whose zipped signature covers other bytes, must throw VerifyException and leave no model folder
 * behind.
 */
package org.jetbrains.completion.full.line.local

import com.intellij.openapi.util.registry.Registry
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import java.security.KeyPairGenerator
import java.security.Signature
import java.util.Base64
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.jetbrains.completion.full.line.FullLineTestHost
import org.jetbrains.completion.full.line.LocalInferenceType
import org.jetbrains.completion.full.line.LocalModelDescriptor
import org.jetbrains.completion.full.line.local.files.LocalModelsFilesService
import org.jetbrains.completion.full.line.local.services.SignManager
import org.jetbrains.kotlin.idea.KotlinLanguage
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LocalModelsTest {
    /**
     * The key pair is made once per test instance: the private half signs server bytes and the
     * public half is written out as a PEM key.
     */
    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    private fun sign(bytes: ByteArray): ByteArray =
        Signature.getInstance("SHA512withRSA").apply { initSign(keys.private); update(bytes) }.sign()

    /**
     * use closes the ZipOutputStream, which writes the archive's directory, before toByteArray
     * reads the buffer; reading inside use would give a truncated archive.
     */
    private fun zip(vararg files: Pair<String, ByteArray>): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { zip -> files.forEach { (name, bytes) -> zip.putNextEntry(ZipEntry(name)); zip.write(bytes); zip.closeEntry() } }
    }.toByteArray()

    /** Serves the files on 127.0.0.1 while [block] runs, with the models' host setting pointing at it. */
    private fun <T> serving(files: Map<String, ByteArray>, block: () -> T): T {
        // Port 0 lets the OS pick a free port, read back below from server.address.port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = files[exchange.requestURI.path]
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.start()
        try {
            // The host setting is changed only while the server runs. The finally stops the server
            // even when block throws, as in the bad-signature case.
            Registry.setValue("full.line.local.models.host", "http://127.0.0.1:${server.address.port}")
            return block()
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `a model downloads into its folder with its native server, is marked ready, and a bad signature is refused`() {
        FullLineTestHost("<caret>", KotlinLanguage.INSTANCE)
        // Points the IDE system path at a new, empty temp directory before the files service is
        // first used.
        System.setProperty("idea.system.path", Files.createTempDirectory("full-line-system").toString())
        // The public key is written as PEM: its X.509 encoding in Base64 between the BEGIN and END
        // lines.
        File(File(javaClass.getResource("/")!!.toURI()), "publicKeys/key.pub").apply { parentFile.mkdirs() }
            .writeText("-----BEGIN PUBLIC KEY-----\n" + Base64.getEncoder().encodeToString(keys.public.encoded) + "\n-----END PUBLIC KEY-----")
        val server = "native server".toByteArray()
        // The schema names the model files and a native server of version 1.0 in server.zip. The
        // map below serves them under /models/<name>/<version>/ and /servers/<version>/.
        val schema = "<model name=\"kotlin\" version=\"0.1.35-native-onnx\"><binary path=\"flcc.model\"/><bpe path=\"flcc.bpe\"/>" +
                     "<config path=\"flcc.json\"/><native version=\"1.0\" archive=\"server.zip\"/></model>"
        // Only the signature inside the zip varies between the two runs; the model files and
        // server bytes stay the same.
        fun files(signature: ByteArray) = mapOf(
            "/models/kotlin/0.1.35-native-onnx/model.xml" to schema.toByteArray(),
            "/models/kotlin/0.1.35-native-onnx/flcc.model" to "weights".toByteArray(),
            "/models/kotlin/0.1.35-native-onnx/flcc.bpe" to "tokens".toByteArray(),
            "/models/kotlin/0.1.35-native-onnx/flcc.json" to "{}".toByteArray(),
            "/servers/1.0/server.zip" to zip("server" to server, "server.sign" to signature),
        )
        val service = LocalModelsFilesService.instance
        val descriptor = LocalModelDescriptor(KotlinLanguage.INSTANCE, LocalInferenceType.NATIVE_SERVER)

        val ready = serving(files(sign(server))) { service.refresh(descriptor) }
        val folder = service.root.resolve("kotlin-0.1.35-native-onnx")
        // The folder is named "<name>-<version>" and holds the three model files, the unpacked
        // server directory "native-server-<version>" and ready.flag.
        assertEquals(listOf("flcc.bpe", "flcc.json", "flcc.model", "native-server-1.0", "ready.flag"), folder.list()!!.sorted())
        assertEquals("native server", folder.resolve("native-server-1.0/server").readText())
        assertTrue(service.isReady(ready))

        // The signature covers "another server", not the served bytes, so verification fails.
        assertFailsWith<SignManager.VerifyException> { serving(files(sign("another server".toByteArray()))) { service.refresh(descriptor) } }
        // The failed refresh also removes the folder the first refresh had made ready.
        assertFalse(folder.exists())
    }
}
