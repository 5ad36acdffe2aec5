/*
 * Adapts a four-argument function into a SQLite cursor factory: newCursor forwards the database,
 * driver, edit table and query to the function and casts its result, so a non-Cursor result throws
 * ClassCastException.
 */
package app.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

public final class CursorFactoryAdapter
  implements SQLiteDatabase.CursorFactory
{
  public final Function4 delegate;
  
  public CursorFactoryAdapter(Function4 function)
  {
    delegate = function;
  }
  
  public final Cursor newCursor(SQLiteDatabase database, SQLiteCursorDriver driver, String editTable, SQLiteQuery query)
  {
    Function4 function = delegate;
    String[] noArgs = SqlUtils.NO_ARGS;
    return (Cursor)function.invoke(database, driver, editTable, query);
  }
}
