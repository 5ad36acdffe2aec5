/*
 * Shared constants: an in-progress marker and a success state.
 */
package app.support;

public interface StateProvider {

    public static final StateProvider2 IN_PROGRESS = new StateProvider2(0);
    public static final SuccessState SUCCESS = new SuccessState(0);

}
