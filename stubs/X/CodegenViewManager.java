// Stand-in for React Native's ViewManagerWithGeneratedInterface (named X.CodegenViewManager in the
// tree): marks a manager whose props a generated delegate sets.
package X;

public interface CodegenViewManager {
}
