/*
 * Returns the Int that the given KeepingSimilarThreadsClose holds in threadsOrder for a visible
 * thread, looked up with getValue.
 */
package com.intellij.profiler.ui.threadview

import com.intellij.profiler.ui.threadview.ThreadListSynchronizer.ThreadListComparator.KeepingSimilarThreadsClose

internal class ThreadListSynchronizerThreadListComparatorKeepingSimilarThreadsCloseComparatorClosure2x1(private val keepingSimilarThreadsClose: KeepingSimilarThreadsClose) :
  Function1<UIVisibleThreadInfo, Int> {
  override operator fun invoke(it: UIVisibleThreadInfo): Int = keepingSimilarThreadsClose.threadsOrder.getValue(it)
}
