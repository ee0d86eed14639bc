/*
 * Holds the database URL for the package checker, starting from a registry-configured default that
 * expires an hour after this object is initialized. Once the cached URL's expiration has passed,
 * getDbUrl fetches a JSON config over HTTP, reads its db entry with Jackson and caches the result.
 * Any failure falls back to the default. setDbUrl replaces the cached value directly, without a
 * fetch.
 */
package com.intellij.packageChecker.model

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule
import com.intellij.openapi.diagnostic.thisLogger
import com.intellij.packageChecker.RegistryKeys
import java.net.http.HttpResponse
import java.nio.charset.Charset
import java.time.LocalDateTime

object RemoteConfig {

  private val httpClient = HttpClientApi(null)

  private val initialExpiration: LocalDateTime = LocalDateTime.now().plusHours(1)

  /**
   * Computed once at initialization rather than per fetch, so every fetched URL shares this single
   * instant.
   */
  private val standardExpiration: LocalDateTime = LocalDateTime.now().plusDays(1)

  val defaultDbUrl: ResourceUrl = ResourceUrl(RegistryKeys.databaseUrl, initialExpiration)

  private var cachedDbUrl: ResourceUrl = defaultDbUrl

  suspend fun getDbUrl(): ResourceUrl {
    if (cachedDbUrl.expiration < LocalDateTime.now()) {
      cachedDbUrl = obtainDbUrlOrDefault()
    }
    return cachedDbUrl
  }

  fun setDbUrl(newDbUrl: ResourceUrl) {
    cachedDbUrl = newDbUrl
  }

  private suspend fun obtainDbUrlOrDefault(): ResourceUrl =
    try {
      val response = httpClient.get(configUrl, bodyHandler)
      objectMapper.readValue(response.body(), UrlConfig::class.java).db.run { ResourceUrl(url, standardExpiration) }
    }
    catch (e: Exception) {
      thisLogger().warn("Couldn't RemoteConfig#obtainDbUrlOrDefault", e)
      // The default's expiration is also fixed, so once its hour has passed every getDbUrl call
      // retries the fetch.
      defaultDbUrl
    }

  private const val configUrl = "https://config.example/config/vs.json"

  private val bodyHandler = HttpResponse.BodyHandlers.ofString(Charset.defaultCharset())

  private val objectMapper = ObjectMapper().registerKotlinModule().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
}
