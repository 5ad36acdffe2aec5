/*
 * Boxed Integer codes 0, 1 and 2 for a container's place in its shared key's stack.
 */
package app.support;

/**
 * State of a container in its shared key's stack: ATTACHED while it shows the shared player,
 * DETACHED while another container of the key has it; DEFAULT for a container in no stack.
 */
public final class ContainerState {
    public static final Integer ATTACHED = 0;
    public static final Integer DETACHED = 1;
    public static final Integer DEFAULT = 2;

    private ContainerState() {}
}
