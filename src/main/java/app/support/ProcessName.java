/*
 * Wraps a process name that may not contain ":"; equality, hash code and text all come from the
 * name alone.
 */
package app.support;

public final class ProcessName {

    public static final ProcessName EMPTY = new ProcessName("");
    public final String name;

    public ProcessName(String name) {
        // For example, "main" is accepted but "main:sync" throws; a null name fails here with
        // NullPointerException.
        if (name.contains(":")) {
            throw SharedHelpers.illegalArgument("Invalid name");
        }
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            // Needs the same exact class and an equal name, so two instances built from one string
            // compare equal.
            if (other != null && this.getClass() == other.getClass()) {
                ProcessName processName = (ProcessName) other;
                if (this.name.equals(processName.name)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return this.name.hashCode();
    }

    @Override
    public final String toString() {
        return this.name;
    }

}
