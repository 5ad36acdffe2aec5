// Stand-in for React Native's soft exception about a codegen manager without a delegate (named
// X.CodegenException in the tree).
package X;

public class CodegenException extends RuntimeException {
    public CodegenException(String message) {
        super(message);
    }
}
