// Stand-in for the host IDE's API: holds only what this project calls.
package org.jetbrains.security

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import org.jetbrains.security.exceptions.AnalysisException
import org.jetbrains.security.package_.Package
import org.jetbrains.security.problems.vulnerabilities.Vulnerability
import org.jetbrains.security.problems.vulnerabilities.VulnerablePackage
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The client of the vulnerability database at [url]: POSTs JSON to its /check and /false-positive routes. */
class VulnerabilitiesRepository(private val url: String, private val userId: String?, private val deviceToken: String, private val mode: Int) {
  private val client = HttpClient.newHttpClient()

  fun getVulnerabilities(packages: Iterable<Package>): List<VulnerablePackage> =
    mapper.readValue(post("check", packages.toList()))

  fun reportFalsePositive(pkg: Package, vulnerability: Vulnerability) {
    post("false-positive", mapOf("pkg" to pkg, "vulnerability" to vulnerability.id))
  }

  private fun post(route: String, body: Any): String {
    val uri = runCatching { URI.create(url.trimEnd('/') + "/" + route).also { it.toURL() } }
      .getOrElse { throw AnalysisException("No vulnerability database at '$url'", it) }
    val request = HttpRequest.newBuilder(uri)
      .header("Content-Type", "application/json")
      .header("X-Device", deviceToken).header("X-User", userId ?: "").header("X-Mode", mode.toString())
      .POST(HttpRequest.BodyPublishers.ofString(mapper.writeValueAsString(body))).build()
    val response = try {
      client.send(request, HttpResponse.BodyHandlers.ofString())
    }
    catch (e: java.io.IOException) {
      throw AnalysisException("The vulnerability database at $url cannot be reached", e)
    }
    if (response.statusCode() != 200) throw AnalysisException("The vulnerability database answered ${response.statusCode()}: ${response.body()}")
    return response.body()
  }

  companion object {
    internal val mapper: ObjectMapper = jacksonObjectMapper().configure(com.fasterxml.jackson.databind.DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
  }
}
