/*
 * Application-level service holding an injected coroutine scope plus a child scope on the IO
 * dispatcher. Utils looks the service up on every access, so callers can get either scope without
 * keeping a reference.
 */
package org.jetbrains.plugins.notebooks.jupyter.editor.outputs.webOutputs.appBasedApi.scriptLoader.utils

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.util.childScope
import com.intellij.openapi.Disposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

@Service
class JupyterCoroutine(
    val coroutineScope: CoroutineScope
) : Disposable {
    /**
     * As a child scope, this is cancelled along with its parent scope.
     */
    val ioScope =
        coroutineScope.childScope(
            context = Dispatchers.IO
        )

    object Utils {
        val ioScope: CoroutineScope
            get() = ApplicationManager.getApplication().service<JupyterCoroutine>().ioScope

        val scope: CoroutineScope
            get() = ApplicationManager.getApplication().service<JupyterCoroutine>().coroutineScope
    }

    override fun dispose() {
    }
}
