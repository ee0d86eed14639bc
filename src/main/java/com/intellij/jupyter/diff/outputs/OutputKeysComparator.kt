/*
 * Turns lists of notebook output keys into diff ranges, treating two outputs as equal when their
 * contentForDiffing values are equal. The two-way overload returns only the changed ranges between
 * the lists. The three-way overload diffs the middle list, as base, against each side and merges
 * both results into MergeRange values. Both use CancellationChecker.EMPTY, so a diff cannot be
 * interrupted.
 */
package com.intellij.jupyter.diff.outputs

import com.intellij.diff.comparison.CancellationChecker
import com.intellij.diff.comparison.ComparisonMergeUtil
import com.intellij.diff.comparison.iterables.DiffIterableUtil
import com.intellij.diff.util.MergeRange
import com.intellij.diff.util.Range
import org.jetbrains.plugins.notebooks.visualization.outputs.NotebookOutputDataKey

object OutputKeysComparator {
  fun compare(
    keys1: List<NotebookOutputDataKey>,
    keys2: List<NotebookOutputDataKey>,
  ): List<Range> {
    val outputKeysArr1 = keys1.map { it.contentForDiffing }.toTypedArray()
    val outputKeysArr2 = keys2.map { it.contentForDiffing }.toTypedArray()

    // changes() omits unchanged stretches, so an empty list means identical key sequences.
    return DiffIterableUtil.diff(outputKeysArr1, outputKeysArr2, CancellationChecker.EMPTY)
      .changes()
      .asSequence()
      .toList()
  }

  fun compare(
    keys1: List<NotebookOutputDataKey>,
    keys2: List<NotebookOutputDataKey>,
    keys3: List<NotebookOutputDataKey>,
  ): List<MergeRange> {
    val outputKeysArr1 = keys1.map { it.contentForDiffing }.toTypedArray()
    val outputKeysArr2 = keys2.map { it.contentForDiffing }.toTypedArray()
    val outputKeysArr3 = keys3.map { it.contentForDiffing }.toTypedArray()

    // The base goes first in both diffs, so the two results share the base as their first side and
    // buildSimple can line them up by base index.
    val result1 = DiffIterableUtil.diff(outputKeysArr2, outputKeysArr1, CancellationChecker.EMPTY)
    val result2 = DiffIterableUtil.diff(outputKeysArr2, outputKeysArr3, CancellationChecker.EMPTY)

    return ComparisonMergeUtil.buildSimple(result1, result2, CancellationChecker.EMPTY)
  }
}
