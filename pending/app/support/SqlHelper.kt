/*
 * execute prepares a statement, steps it once and closes it through use; throwSqlError always
 * throws SQLException with the code and any message.
 */
package app.support

import android.database.SQLException

/**
 * Internal SQL execution helpers.
 */
object SqlHelper {

  fun execute(db: RawConnection, sql: String): Unit {
    db.prepare(sql).use { it.step() }
  }

  fun throwSqlError(errorMessage: String?, errorCode: Int): Nothing {
    throw SQLException(buildString { append("Error code: "); append(errorCode); if (errorMessage != null) { append(", message: "); append(errorMessage) } })
  }
}
