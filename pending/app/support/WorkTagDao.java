/*
 * Holds the database and an InsertAdapter built from this DAO and 0.
 */
package app.support;

public final class WorkTagDao implements TagDao {
  public final WorkDb database;
  public final InsertionAdapter<WorkTag> insertionAdapter;

  public WorkTagDao(WorkDb database) {
    this.database = database;
    insertionAdapter = new InsertAdapter(this, 0);
  }
}
