// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database

/** A database kind, named after the JDBC URL's subprotocol. */
class Dbms(val name: String) {
  override fun toString() = name

  companion object {
    @JvmStatic
    fun forUrl(url: String): Dbms = Dbms(url.removePrefix("jdbc:").substringBefore(':').uppercase())
  }
}
