// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.openapi.util

/** A version of up to three numbers. */
data class Version(val major: Int, val minor: Int, val bugfix: Int) : Comparable<Version> {
  override fun compareTo(other: Version): Int = compareValuesBy(this, other, Version::major, Version::minor, Version::bugfix)

  override fun toString(): String = "$major.$minor.$bugfix"

  /** The version without trailing zero parts: `6.4.0` is `6.4`. */
  fun toCompactString(): String = listOf(major, minor, bugfix).dropLastWhile { it == 0 }.ifEmpty { listOf(0) }.joinToString(".")

  companion object {
    /** The leading numbers of [text] ("6.4.12", "7.0.0rc1"); null when it starts with none. */
    @JvmStatic
    fun parseVersion(text: String): Version? {
      val numbers = Regex("""^\d+(\.\d+){0,2}""").find(text.trim())?.value?.split('.')?.map { it.toInt() } ?: return null
      return Version(numbers[0], numbers.getOrElse(1) { 0 }, numbers.getOrElse(2) { 0 })
    }
  }
}
