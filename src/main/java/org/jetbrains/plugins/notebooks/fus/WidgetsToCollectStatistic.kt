/*
 * Maps widget package names to a fixed enum for statistics, matching without regard to case and
 * sending every unknown name to OTHER.
 */
package org.jetbrains.plugins.notebooks.fus

import java.util.Locale

enum class WidgetsToCollectStatistic(val id: String) {
  BQOLOT("bqplot"),
  THREEJS("jupyter-threejs"),
  PLOTLY("jupyterlab-plotly"),
  CATBOOST("catboost-widget"),
  YGRAPHS("yfiles-jupyter-graphs"),
  IPYVOLUME("ipyvolume"),
  LEAFLET("jupyter-leaflet"),
  MATPLOTLIB("jupyter-matplotlib"),
  VUE("jupyter-vue"),
  VUETIFY("jupyter-vuetify"),
  DATAWIDGETS("jupyter-datawidgets"),
  OTHER(""),
  ;

  companion object {
    /**
     * Keys are lowercased with Locale.ROOT, so parse("Bqplot") finds BQOLOT under any default
     * locale.
     */
    private val mapValues = entries.associateBy { it.id.lowercase(Locale.ROOT) }

    fun parse(widget: String): WidgetsToCollectStatistic {
      return mapValues[widget.lowercase(Locale.ROOT)] ?: OTHER
    }
  }
}
