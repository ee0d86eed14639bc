// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.comparison

import com.intellij.diff.comparison.iterables.FairDiffIterable
import com.intellij.diff.util.MergeRange

/** Three-way comparison from the two diffs of a base: changes of both sides that touch are joined. */
object ComparisonMergeUtil {
  /** [fragments1] is base vs left, [fragments2] base vs right; the result has the sides left, base, right. */
  @JvmStatic
  fun buildSimple(fragments1: FairDiffIterable, fragments2: FairDiffIterable, indicator: CancellationChecker): List<MergeRange> {
    val left = fragments1.changes().asSequence().map { Triple(it.start1, it.end1, true) to it }
    val right = fragments2.changes().asSequence().map { Triple(it.start1, it.end1, false) to it }
    val all = (left + right).sortedWith(compareBy({ it.first.first }, { it.first.second })).toList()
    val result = ArrayList<MergeRange>()
    var k = 0
    while (k < all.size) {
      indicator.checkCanceled()
      val baseStart = all[k].first.first
      var baseEnd = all[k].first.second
      val group = arrayListOf(all[k])
      k++
      while (k < all.size && all[k].first.first <= baseEnd) {
        baseEnd = maxOf(baseEnd, all[k].first.second)
        group.add(all[k]); k++
      }
      // a side's range grows by the base lines that the other side's changes add to the group
      fun sideRange(isLeft: Boolean, fragments: FairDiffIterable): Pair<Int, Int> {
        val own = group.filter { it.first.third == isLeft }.map { it.second }
        if (own.isEmpty()) {
          val shift = shiftBefore(fragments, baseStart)
          return (baseStart + shift) to (baseEnd + shift)
        }
        val first = own.first()
        val last = own.last()
        return (first.start2 - (first.start1 - baseStart)) to (last.end2 + (baseEnd - last.end1))
      }
      val (s1, e1) = sideRange(true, fragments1)
      val (s3, e3) = sideRange(false, fragments2)
      result.add(MergeRange(s1, e1, baseStart, baseEnd, s3, e3))
    }
    return result
  }

  private fun shiftBefore(fragments: FairDiffIterable, baseLine: Int): Int =
    fragments.changes().asSequence().filter { it.end1 <= baseLine }.sumOf { (it.end2 - it.start2) - (it.end1 - it.start1) }
}
