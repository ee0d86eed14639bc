/*
 * Gives plugin code a short top-level accessor for the shared service's coroutine scope.
 */
@file:JvmName("FullLineScheduleServiceKt")

package org.jetbrains.completion.full.line.services

import kotlinx.coroutines.CoroutineScope

val fullLinePluginScope: CoroutineScope
  get() = FullLineScheduleService.instance.cs
