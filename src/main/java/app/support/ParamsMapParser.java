/*
 * Parses the text params map into a ConfigState. The header is checked first. Each later line then
 * either switches the current config (a * line) or adds a param under the current config.
 */
package app.support;

/**
 * Reads a params map:
 * <pre>
 * v2,&lt;version&gt;,&lt;param count&gt;
 * *&lt;config&gt;
 * &lt;param&gt;,&lt;type: 1 boolean, 2 long, 3 string, 4 double&gt;
 * </pre>
 * Each param becomes a ConfigParam (config, param, index, type, 0).
 */
public final class ParamsMapParser {
    private ParamsMapParser() {}

    public static ConfigState parse(String map) {
        // Only validates the header; the version it returns is not used here.
        extractVersion(map);
        ConfigState state = new ConfigState();
        String config = null;
        String[] lines = map.split("\\r?\\n");
        for (int i = 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.charAt(0) == '*') {
                config = line.substring(1);
                continue;
            }
            String[] fields = line.split(",");
            // A param that comes before any * line, or a line without exactly two fields, aborts
            // the whole parse.
            if (config == null || fields.length != 2) {
                throw new IllegalArgumentException("Bad params map line " + (i + 1) + ": " + line);
            }
            // The index is the count so far, so params are numbered 0, 1, 2 in file order across
            // all configs; a type that is not a number throws NumberFormatException.
            state.entries.add(new ConfigParam(config, fields[0], state.entries.size(), Integer.parseInt(fields[1]), 0));
        }
        return state;
    }

    public static String extractVersion(String map) {
        String[] header = map.split("\\r?\\n", 2)[0].split(",");
        if (header.length < 3 || !header[0].equals("v2")) {
            throw new IllegalArgumentException("Not a v2 params map");
        }
        return header[1];
    }
}
