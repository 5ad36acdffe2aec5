/*
 * Store contract: removal by name, pending check, varargs bulk insert.
 */
package app.support;

public interface WorkStore {

    void removeByName(String name);

    boolean hasPending();

    void insertAll(WorkSpec ... specs);

}
