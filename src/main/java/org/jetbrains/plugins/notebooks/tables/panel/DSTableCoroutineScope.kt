package org.jetbrains.plugins.notebooks.tables.panel

import com.intellij.openapi.components.Service
import kotlinx.coroutines.CoroutineScope

/**
 * The application's scope for the tables' background work, such as waiting for column statistics.
 */
@Service(Service.Level.APP)
class DSTableCoroutineScope(val coroutineScope: CoroutineScope)
