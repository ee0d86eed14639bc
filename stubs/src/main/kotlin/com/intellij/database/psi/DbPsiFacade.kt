// Stand-in for the host IDE's API: holds only what this project calls.
package com.intellij.database.psi

import com.intellij.database.Dbms
import com.intellij.database.dataSource.LocalDataSource
import com.intellij.lang.Language
import com.intellij.openapi.project.Project
import com.intellij.sql.dialects.generic.GenericDialect
import java.io.File
import javax.swing.Icon
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

/**
 * The project's data sources, as the Database tool window keeps them in `.idea/dataSources.xml`:
 * `<data-source name="...">` elements with a `<jdbc-url>` (and optional `<user-name>`, `<password>`).
 */
class DbPsiFacade private constructor(private val project: Project) {
  val dataSources: List<DbDataSource>
    get() {
      val file = File(project.basePath ?: return emptyList(), ".idea/dataSources.xml")
      if (!file.isFile) return emptyList()
      val nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("data-source")
      return (0 until nodes.length).map { nodes.item(it) as Element }.map { e ->
        fun child(tag: String) = e.getElementsByTagName(tag).item(0)?.textContent?.trim()
        DataSource(LocalDataSource(e.getAttribute("name"), child("jdbc-url") ?: "", child("user-name"), child("password")))
      }
    }

  private class DataSource(override val delegate: LocalDataSource) : DbDataSource {
    override val name get() = delegate.name
    override val dbms get() = Dbms.forUrl(delegate.url)
    override val language: Language get() = GenericDialect.INSTANCE
    override val queryLanguage: Language get() = GenericDialect.INSTANCE
    override val icon: Icon? get() = null
    override fun toString() = name
  }

  companion object {
    @JvmStatic
    fun getInstance(project: Project): DbPsiFacade = DbPsiFacade(project)
  }
}
