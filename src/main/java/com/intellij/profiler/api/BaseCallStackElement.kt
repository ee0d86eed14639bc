package com.intellij.profiler.api

/**
 * One frame of a call stack: the unit that call trees, callee lists and back traces group by. Equal elements are
 * the same call.
 */
abstract class BaseCallStackElement
