/*
 * Declares the usage-statistics counter group for Jupyter connections and its one server-version
 * event. The group is held by an application service, so this collector's getGroup and the auth
 * listener's logging calls share one group instance.
 */
package org.jetbrains.plugins.notebooks.jupyter.connections.fus

import com.intellij.internal.statistic.eventLog.EventLogGroup
import com.intellij.internal.statistic.eventLog.events.EventFields
import com.intellij.internal.statistic.eventLog.events.EventId3
import com.intellij.internal.statistic.service.fus.collectors.CounterUsagesCollector
import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.util.Version

class JupyterConnectionsCollector : CounterUsagesCollector() {
  @Service
  class SharedState {
    val group = EventLogGroup("jupyter.connections", 2)

    private val jupyterServerVersion: EventId3<String?, Boolean, ServerKind> =
      group.registerEvent(
        "jupyter.server.version",
        EventFields.Version,
        EventFields.Boolean("managed"),
        EventFields.Enum<ServerKind>("server_kind")
      )

    fun logJupyterServerVersion(version: Version?, managed: Boolean, serverKind: ServerKind) {
      // A null version is logged as a null field; otherwise the version is sent in its compact
      // string form.
      jupyterServerVersion.log(version?.toCompactString(), managed, serverKind)
    }
  }

  override fun getGroup() = service<SharedState>().group

  enum class ServerKind {
    Hub,
    Lab,
    Notebook
  }
}
