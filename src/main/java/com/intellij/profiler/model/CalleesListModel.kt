/*
 * Holds the callee list of one snapshot or of a comparison, sorted once in the constructor by each
 * item's sortValue, highest first. Regular items sort by their total value; diff items sort by the
 * larger of their two values, so a call that grew or shrank ranks by its bigger side.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement

/** The method list of a snapshot, or of two compared, largest first. */
sealed class CalleesListModel<Call : BaseCallStackElement, Item : CalleesListItem<Call>>(items: List<Item>) {
  val items: List<Item> = items.sortedByDescending { it.sortValue }

  override fun toString() = items.joinToString("\n", "${javaClass.simpleName} callees:\n")

  class Regular<Call : BaseCallStackElement>(items: List<CalleesListItem.Regular<Call>>) : CalleesListModel<Call, CalleesListItem.Regular<Call>>(items)

  class Diff<Call : BaseCallStackElement>(items: List<CalleesListItem.Diff<Call>>) : CalleesListModel<Call, CalleesListItem.Diff<Call>>(items)
}

sealed class CalleesListItem<Call : BaseCallStackElement> {
  abstract val call: Call
  internal abstract val sortValue: Long

  data class Regular<Call : BaseCallStackElement>(override val call: Call, val totalValue: Long, val ownValue: Long) : CalleesListItem<Call>() {
    override val sortValue get() = totalValue
    override fun toString() = "$call total=$totalValue own=$ownValue"
  }

  data class Diff<Call : BaseCallStackElement>(override val call: Call, val baselineValue: Long, val newValue: Long) : CalleesListItem<Call>() {
    /**
     * For example, baseline 30 and new 5 sort as 30, which puts the item above one with baseline 0
     * and new 20.
     */
    override val sortValue get() = maxOf(baselineValue, newValue)
    override fun toString() = "$call baseline=$baselineValue new=$newValue"
  }
}
