// Stand-in for the vulnerability database server, which cannot be had here: it answers from its own advisories.
package org.jetbrains.security.server

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.sun.net.httpserver.HttpServer
import org.jetbrains.security.package_.Package
import org.jetbrains.security.package_.PackageType
import org.jetbrains.security.problems.vulnerabilities.Severity
import org.jetbrains.security.problems.vulnerabilities.Vulnerability
import org.jetbrains.security.problems.vulnerabilities.VulnerablePackage
import org.jetbrains.security.problems.vulnerabilities.VulnerablePath
import org.jetbrains.security.problems.vulnerabilities.VulnerablePaths
import java.net.InetAddress
import java.net.InetSocketAddress

/**
 * Serves POST /check (a JSON list of packages; answers the vulnerable ones with their advisories and the lowest
 * version that fixes them all) and POST /false-positive (counted) on 127.0.0.1.
 * Start: `java -cp ... org.jetbrains.security.server.DatabaseServer PORT [ADVISORIES.json]`.
 */
class DatabaseServer(port: Int, private val advisories: List<Advisory> = defaultAdvisories()) {
  /** An advisory: versions from [introduced] (inclusive, empty for all) up to [fixed] (exclusive) are vulnerable. */
  data class Advisory(val type: PackageType, val name: String, val introduced: String = "", val fixed: String,
                      val id: String, val title: String, val description: String = "", val score: Float,
                      val paths: List<VulnerablePath> = emptyList())

  private val mapper = jacksonObjectMapper().configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
  var falsePositives = 0
    private set

  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/check") { exchange ->
      val packages: List<Package> = mapper.readValue(exchange.requestBody)
      respond(exchange, mapper.writeValueAsBytes(check(packages)))
    }
    server.createContext("/false-positive") { exchange ->
      exchange.requestBody.readAllBytes()
      falsePositives++
      respond(exchange, "{}".toByteArray())
    }
  }

  private fun respond(exchange: com.sun.net.httpserver.HttpExchange, body: ByteArray) {
    exchange.sendResponseHeaders(200, body.size.toLong())
    exchange.responseBody.use { it.write(body) }
  }

  fun check(packages: List<Package>): List<VulnerablePackage> = packages.distinct().mapNotNull { pkg ->
    val hits = advisories.filter {
      it.type == pkg.type && it.name.equals(pkg.name, ignoreCase = true) &&
      (it.introduced.isEmpty() || compareVersions(pkg.version, it.introduced) >= 0) && compareVersions(pkg.version, it.fixed) < 0
    }
    if (hits.isEmpty()) return@mapNotNull null
    val safe = hits.map { it.fixed }.maxWith(::compareVersions)
    VulnerablePackage(pkg, hits.map { Vulnerability(it.id, it.title, it.description, Severity.fromScore(it.score)) },
                      VulnerablePackage.CallToAction(VulnerablePackage.NewVersion(safe)),
                      hits.filter { it.paths.isNotEmpty() }.map { VulnerablePaths(it.paths) })
  }

  fun start(): DatabaseServer = apply { server.start() }

  fun stop() = server.stop(0)

  companion object {
    /** Compares dotted versions number by number ("v1.10.0" > "1.9"); a non-number part compares as text. */
    fun compareVersions(a: String, b: String): Int {
      val x = a.trimStart('v', '=', '^', '~').split('.', '-', '+')
      val y = b.trimStart('v', '=', '^', '~').split('.', '-', '+')
      for (i in 0 until maxOf(x.size, y.size)) {
        val p = x.getOrElse(i) { "0" }
        val q = y.getOrElse(i) { "0" }
        val c = if (p.toIntOrNull() != null && q.toIntOrNull() != null) p.toInt().compareTo(q.toInt()) else p.compareTo(q)
        if (c != 0) return c
      }
      return 0
    }

    fun defaultAdvisories(): List<Advisory> =
      jacksonObjectMapper().readValue(DatabaseServer::class.java.getResourceAsStream("advisories.json")!!)

    @JvmStatic
    fun main(args: Array<String>) {
      val advisories = args.getOrNull(1)?.let { jacksonObjectMapper().readValue<List<Advisory>>(java.io.File(it)) } ?: defaultAdvisories()
      val server = DatabaseServer(args.firstOrNull()?.toInt() ?: 0, advisories).start()
      println("Vulnerability database at ${server.url}")
    }
  }
}
