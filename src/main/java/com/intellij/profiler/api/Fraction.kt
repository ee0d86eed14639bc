package com.intellij.profiler.api

/** A share of a whole, e.g. of a node's value in its parent's or the root's value. */
data class Fraction(val numerator: Long, val denominator: Long) {
  /**
   * Not reduced: Fraction(2, 4) prints "2/4" and is not equal to Fraction(1, 2).
   */
  override fun toString() = "$numerator/$denominator"

  companion object {
    @JvmField
    val ONE = Fraction(1, 1)
  }
}
