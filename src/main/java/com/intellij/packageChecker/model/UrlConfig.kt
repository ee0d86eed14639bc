/*
 * Shape of the remote config JSON that Jackson reads, holding its db resource URL.
 */
package com.intellij.packageChecker.model

data class UrlConfig(@JvmField val db: ResourceUrl)
