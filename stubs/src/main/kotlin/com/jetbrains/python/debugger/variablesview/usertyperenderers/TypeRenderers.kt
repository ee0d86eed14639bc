// Stand-in for the host IDE's API: holds only what this project calls.
@file:JvmName("TypeRenderersKt")

package com.jetbrains.python.debugger.variablesview.usertyperenderers

import com.intellij.xdebugger.frame.XValueChildrenList
import com.jetbrains.python.debugger.PyDebugValue
import com.jetbrains.python.debugger.PyFrameAccessor

/** The user's renderer of a value's type; the stand-in has none. */
fun getTypeRenderer(value: PyDebugValue): PyUserTypeRenderer? = null

/** The children of a value as its renderer shows them. */
fun loadTypeRendererChildren(frameAccessor: PyFrameAccessor, value: PyDebugValue, renderer: PyUserTypeRenderer): XValueChildrenList? =
  frameAccessor.loadVariableDefaultView(value)
