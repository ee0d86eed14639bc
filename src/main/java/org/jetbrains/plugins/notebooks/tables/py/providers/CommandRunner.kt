package org.jetbrains.plugins.notebooks.tables.py.providers

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/**
 * Application service whose scope runs the describe commands in the background; the scope is the
 * service's own, handed in by the application and cancelled with it.
 */
@Service(Service.Level.APP)
internal class CommandRunner(val coroutineScope: CoroutineScope)
