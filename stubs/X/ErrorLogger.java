// Stand-in for the maker's error reporter: native errors that pass the filters go to its sink.
package X;

public class ErrorLogger {
    public interface Sink {
        void onError(String message, String detail, String source);
    }

    public final Sink sink;

    public ErrorLogger(Sink sink) {
        this.sink = sink;
    }
}
