/*
 * Fixed durations bounding message sends, kernel file-path updates and waits for session kills.
 */
package com.intellij.jupyter.execution.kernel

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

val SEND_MESSAGE_TIMEOUT: Duration = 14.seconds

val KERNEL_UPDATE_FILE_PATH_TIMEOUT: Duration = 5.seconds

val SESSION_KILL_WAIT_TIMEOUT: Duration = 15.seconds
