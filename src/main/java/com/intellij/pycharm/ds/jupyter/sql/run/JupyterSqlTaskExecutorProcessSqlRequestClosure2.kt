/*
 * Callback that ignores its Void? argument and disposes the captured database session client
 * through Disposer.
 */
package com.intellij.pycharm.ds.jupyter.sql.run

import com.intellij.database.console.client.VisibleDatabaseSessionClient
import com.intellij.openapi.util.Disposer

internal class JupyterSqlTaskExecutorProcessSqlRequestClosure2(private val client: VisibleDatabaseSessionClient) : (Void?) -> Unit {
  override fun invoke(it: Void?) {
    Disposer.dispose(client)
  }
}
