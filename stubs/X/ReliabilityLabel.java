// Stand-in for the maker's reliability label of an error: type, domain and name.
package X;

public class ReliabilityLabel {
    public enum Domain {
        SOURCE("source"),
        RENDERER("renderer");

        public final String value;

        Domain(String value) {
            this.value = value;
        }
    }

    public final int type;
    public final Domain domain;
    public final String name;

    public ReliabilityLabel(int type, Domain domain, String name) {
        this.type = type;
        this.domain = domain;
        this.name = name;
    }
}
