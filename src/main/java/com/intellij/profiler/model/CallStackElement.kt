/*
 * Frames are equal and hash alike by name alone, whatever interner built them. tryIntern returns
 * the string itself when no interner is given.
 */
package com.intellij.profiler.model

import com.intellij.profiler.api.BaseCallStackElement
import com.intellij.util.containers.Interner

internal fun String.tryIntern(interner: Interner<String>?): String = interner?.intern(this) ?: this

/** A frame known by its name, e.g. a method's qualified name. */
class CallStackElement(name: String, interner: Interner<String>? = null) : BaseCallStackElement() {
  val name: String = name.tryIntern(interner)

  override fun equals(other: Any?) = other is CallStackElement && other.name == name
  override fun hashCode() = name.hashCode()
  override fun toString() = name
}
