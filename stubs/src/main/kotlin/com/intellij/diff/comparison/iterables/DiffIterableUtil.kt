// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.comparison.iterables

import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.util.Range

/** Diffs of sequences: the changes around a longest common subsequence. */
object DiffIterableUtil {
  @JvmStatic
  fun diff(data1: Array<out Any?>, data2: Array<out Any?>, indicator: CancellationChecker): FairDiffIterable {
    val n = data1.size
    val m = data2.size
    // This stub fills an (n+1)·(m+1) table, costing n·m time and memory; the host's diff uses
    // Myers' algorithm instead.
    val lcs = Array(n + 1) { IntArray(m + 1) }
    for (i in n - 1 downTo 0) {
      indicator.checkCanceled()
      for (j in m - 1 downTo 0) {
        lcs[i][j] = if (data1[i] == data2[j]) lcs[i + 1][j + 1] + 1 else maxOf(lcs[i + 1][j], lcs[i][j + 1])
      }
    }
    val ranges = ArrayList<Range>()
    var i = 0
    var j = 0
    var start1 = 0
    var start2 = 0
    while (i < n || j < m) {
      if (i < n && j < m && data1[i] == data2[j]) {
        if (start1 < i || start2 < j) ranges.add(Range(start1, i, start2, j))
        i++; j++
        start1 = i; start2 = j
      }
      else if (j < m && (i == n || lcs[i][j + 1] >= lcs[i + 1][j])) j++
      else i++
    }
    if (start1 < n || start2 < m) ranges.add(Range(start1, n, start2, m))
    return FairDiffIterable(n, m, ranges)
  }
}
