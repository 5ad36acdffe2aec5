/*
 * Lets a Class act as a hash key by canonical name, so distinct Class objects that share a name
 * match.
 */
package app.support;

/** Map key for a class, compared by its canonical name. */
public final class ClassKey {

    public final Class clazz;

    public ClassKey(Class clazz) {
        this.clazz = clazz;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) return false;
        if (this == obj) return true;
        if (obj instanceof ClassKey) {
            ClassKey that = (ClassKey) obj;
            String a = this.clazz.getCanonicalName();
            String b = that.clazz.getCanonicalName();
            // Anonymous and local classes have no canonical name, so such a key matches only
            // itself and hashes to 0.
            return a != null && a.equals(b);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String canonical = this.clazz.getCanonicalName();
        if (canonical == null) return 0;
        return canonical.hashCode();
    }
}
