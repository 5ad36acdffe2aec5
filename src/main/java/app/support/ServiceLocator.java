package app.support;

/** Provider of the registry's instance with one id. */
public final class ServiceLocator<T> implements InstanceProvider<T> {
    public final int id;

    public ServiceLocator(int id) {
        this.id = id;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) InstanceRegistry.getInstance(id);
    }
}
