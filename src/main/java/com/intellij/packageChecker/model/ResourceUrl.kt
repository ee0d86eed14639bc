package com.intellij.packageChecker.model

import java.time.LocalDateTime

/** A URL and the time after which it is fetched again. */
data class ResourceUrl(val url: String, val expiration: LocalDateTime = LocalDateTime.MIN)
