// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.diff.tools.util.text

import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonMergeUtil
import com.intellij.diff.comparison.iterables.DiffIterableUtil
import com.intellij.diff.fragments.LineFragment
import com.intellij.diff.fragments.LineFragmentImpl
import com.intellij.diff.fragments.MergeLineFragment
import com.intellij.openapi.progress.ProgressIndicator

/** Compares texts by lines (the host's default comparison policy). */
class TextDiffProvider {
  /**
   * Always false here; the IDE's provider reads the user's highlighting setting.
   */
  val isHighlightingDisabled: Boolean get() = false

  fun compare(text1: CharSequence, text2: CharSequence, indicator: ProgressIndicator): List<LineFragment>? {
    val lines1 = lines(text1)
    val lines2 = lines(text2)
    val starts1 = lineStarts(text1)
    val starts2 = lineStarts(text2)
    return DiffIterableUtil.diff(lines1, lines2) { indicator.checkCanceled() }.changes().asSequence().map {
      LineFragmentImpl(it.start1, it.end1, it.start2, it.end2, starts1[it.start1], starts1[it.end1], starts2[it.start2], starts2[it.end2])
    }.toList()
  }

  fun compare(text1: CharSequence, text2: CharSequence, text3: CharSequence, indicator: ProgressIndicator): List<MergeLineFragment> {
    val (left, base, right) = listOf(text1, text2, text3).map(::lines)
    val checker = CancellationChecker { indicator.checkCanceled() }
    val ranges = ComparisonMergeUtil.buildSimple(DiffIterableUtil.diff(base, left, checker), DiffIterableUtil.diff(base, right, checker), checker)
    return ranges.map { r ->
      MergeLineFragment(listOf(r.start1, r.start2, r.start3), listOf(r.end1, r.end2, r.end3)).also {
        val l = left.copyOfRange(r.start1, r.end1).toList()
        val b = base.copyOfRange(r.start2, r.end2).toList()
        val rt = right.copyOfRange(r.start3, r.end3).toList()
        it.isConflict = l != b && rt != b && l != rt
      }
    }
  }

  companion object {
    @JvmStatic
    fun lines(text: CharSequence): Array<String> = text.toString().split('\n').toTypedArray()

    private fun lineStarts(text: CharSequence): IntArray {
      val starts = arrayListOf(0)
      text.forEachIndexed { i, c -> if (c == '\n') starts.add(i + 1) }
      starts.add(text.length)
      return starts.toIntArray()
    }
  }
}
