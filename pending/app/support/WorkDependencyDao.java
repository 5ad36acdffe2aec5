/*
 * Holds the work database and an InsertAdapter built from this DAO and the int 3.
 */
package app.support;

public final class WorkDependencyDao implements DependencyDao {
    public final WorkDb database;
    public final InsertionAdapter<WorkDependency> insertionAdapter;

    public WorkDependencyDao(final WorkDb database) {
        this.database = database;

        this.insertionAdapter = new InsertAdapter(this, 3);
    }
}
