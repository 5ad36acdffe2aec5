/*
 * Builds in memory a serialized ONNX depth model that the tests write to disk wherever the app
 * looks for its model. Small helpers produce protobuf wire-format pieces: a tag and a varint, or a
 * tag, a length and a body. concat joins these pieces, and bytes() nests nodes, names and value
 * infos into a graph, then the graph into the model. Every call builds new arrays, and the result
 * is the same on every call, so a test can compare a written file against a fresh bytes().
 */
package com.lorletix.spatialify;

import java.io.ByteArrayOutputStream;

/**
 * A tiny ONNX depth model, encoded here as protobuf: image uint8 [1,h,w,3] -> Cast(float) ->
 * ReduceMean over the channels -> Cast(uint8) -> depth uint8 [1,h,w]; brighter reads as nearer.
 */
public final class TinyDepthModel {
    private TinyDepthModel() {}

    /**
     * The three nodes are chained only by tensor names: image feeds the first Cast, its output
     * pixels feeds ReduceMean, mean feeds the last Cast, and depth matches the graph output
     * declared in the last value info. Renaming one end of a link without the other breaks the
     * chain.
     */
    public static byte[] bytes() {
        byte[] graph = concat(
                message(1, node("image", "pixels", "Cast", attrInt("to", 1))),
                message(1, node("pixels", "mean", "ReduceMean", attrInts("axes", 3), attrInt("keepdims", 0))),
                message(1, node("mean", "depth", "Cast", attrInt("to", 2))),
                string(2, "tiny_depth"),
                message(11, valueInfo("image", "1", "h", "w", "3")),
                message(12, valueInfo("depth", "1", "h", "w")));
        return concat(varint(1, 7), message(8, concat(string(1, ""), varint(2, 13))), message(7, graph));
    }

    private static byte[] node(String input, String output, String op, byte[]... attributes) {
        // The third field is op plus the output name, for example "Cast_pixels", "ReduceMean_mean"
        // and "Cast_depth", so it differs between nodes whenever their outputs differ.
        return concat(string(1, input), string(2, output), string(3, op + "_" + output), string(4, op), concatAll(5, attributes));
    }

    private static byte[] attrInt(String name, long value) {
        return concat(string(1, name), varint(20, 2), varint(3, value));
    }

    private static byte[] attrInts(String name, long value) {
        return concat(string(1, name), varint(20, 7), varint(8, value));
    }

    // A uint8 tensor; numeric dims are fixed, the others named (dynamic).
    private static byte[] valueInfo(String name, String... dims) {
        byte[] shape = new byte[0];
        for (String dim : dims) {
            // A dim whose first character is a digit is written as a number, for example "3"
            // becomes varint 3; any other dim, such as "h", is written as a string. A dim must be
            // non-empty, because charAt(0) is read.
            byte[] d = Character.isDigit(dim.charAt(0)) ? varint(1, Long.parseLong(dim)) : string(2, dim);
            shape = concat(shape, message(1, d));
        }
        byte[] tensor = concat(varint(1, 2), message(2, shape));
        return concat(string(1, name), message(2, message(1, tensor)));
    }

    private static byte[] concatAll(int field, byte[][] messages) {
        byte[] out = new byte[0];
        // Each attribute gets its own length-delimited copy of the field, in the given order; with
        // no attributes the result is empty.
        for (byte[] m : messages) out = concat(out, message(field, m));
        return out;
    }

    private static byte[] varint(int field, long value) {
        // The tag for wire type 0 is the field number shifted left by three bits; for example,
        // field 3 gives 24 (0x18), followed by the value's own varint.
        return concat(rawVarint(field << 3), rawVarint(value));
    }

    private static byte[] string(int field, String value) {
        return message(field, value.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private static byte[] message(int field, byte[] body) {
        // Wire type 2 is ORed into the tag, and the body's length follows it; for example, field
        // 11 gives tag 90 (0x5A).
        return concat(rawVarint((field << 3) | 2), rawVarint(body.length), body);
    }

    private static byte[] rawVarint(long value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Seven bits are emitted at a time, lowest first, with the high bit marking that more
        // bytes follow. For example, 300 becomes 0xAC (44 | 0x80) and then 0x02.
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            // The unsigned shift lets a negative value still reach zero, after ten bytes.
            value >>>= 7;
        }
        out.write((int) value);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }
}
