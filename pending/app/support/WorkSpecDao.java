/*
 * Holds the work database and an InsertAdapter built from this DAO and 4.
 */
package app.support;

public final class WorkSpecDao implements SpecDao {

    public final WorkDb database;
    public final InsertionAdapter insertionAdapter;

    public WorkSpecDao(final WorkDb database) {
        this.database = database;
        this.insertionAdapter = new InsertAdapter(this, 4);
    }

}
