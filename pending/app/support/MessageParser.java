/*
 * Reads protocol-buffer-style messages from an InputStream, either as the whole stream or as one
 * length-prefixed record. Both public readers wrap the input in a CodedInputStream and pass it to
 * parsePartialFrom, which picks the concrete message class from the TypedMessageParser type code
 * and lets that class's constructor consume the input. They then require the last tag read to be
 * zero and the message to be initialized. When either check fails, the partly parsed message is
 * attached to the thrown ParseException2 as unfinishedMessage.
 */
package app.support;

import java.io.IOException;
import java.io.InputStream;

public abstract class MessageParser {
	  public final BuiltMessage parseDelimitedFrom(
	      InputStream input, ExtensionRegistry extensionRegistry)
	      throws ParseException2 {
	    int size;
	    try {
	      // Reads the first byte of the length prefix; -1 means the stream ended cleanly before
	      // any record, which is reported as a null result rather than as an error.
	      size = input.read();
	      if (size == -1) return null;
	      // Length prefix is a varint; bytes beyond the first 32 bits are read and discarded.
	      readVarint:
	      if ((size & 0x80) != 0) {
	        // The low seven bits of each byte carry data, with later bytes more significant. For
	        // example, bytes 0xAC 0x02 give 0x2C | (0x02 << 7) = 300.
	        size &= 0x7f;
	        int shift = 7;
	        for (; shift < 32; shift += 7) {
	          int b = input.read();
	          if (b == -1) {
	            throw new ParseException2("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either than the input has been truncated or that an embedded message misreported its own length.");
	          }
	          size |= (b & 0x7f) << shift;
	          if ((b & 0x80) == 0) break readVarint;
	        }
	        // This loop checks only continuation bits. It allows ten prefix bytes in all, and a
	        // tenth byte that still has its continuation bit set makes the varint malformed.
	        for (; shift < 64; shift += 7) {
	          int b = input.read();
	          if (b == -1) {
	            throw new ParseException2("While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either than the input has been truncated or that an embedded message misreported its own length.");
	          }
	          if ((b & 0x80) == 0) break readVarint;
	        }
	        throw new ParseException2("CodedInputStream encountered a malformed varint.");
	      }
	    } catch (IOException e) {
	      throw ParseException2.wrapIoException(e);
	    }

	    // Limiting reads to size bytes is what separates this record from the next one in the same
	    // stream.
	    final LimitedInputStream limitedInput = new LimitedInputStream(input, size);
	    CodedInputStream codedInput = new CodedInputStream(limitedInput);
	    BuiltMessage message = (BuiltMessage) parsePartialFrom(codedInput, extensionRegistry);
	    try {
	      // Fails when parsing stopped on a nonzero tag rather than at the end of the input.
	      codedInput.checkLastTagWas(0);
	    } catch (ParseException2 e) {
	      e.unfinishedMessage = message;
	      throw e;
	    }
	    // parsePartialFrom returns null for an unknown type code, and that null is passed through
	    // as the result.
	    if (message == null) return null;
	    if (!message.isInitialized()) {
	      // A message whose required fields are missing is reported as a ParseException2 that
	      // wraps the uninitialized error and still carries the message.
	      ParseException2 e = ParseException2.wrapIoException(UninitializedException.create());
	      e.unfinishedMessage = message;
	      throw e;
	    }
	    return message;
	  }

	  /**
	   * Same checks as parseDelimitedFrom but without a length prefix, so the rest of the stream
	   * is treated as one message.
	   */
	  public final BuiltMessage parseFrom(InputStream input, ExtensionRegistry extensionRegistry)
	      throws ParseException2 {
	    CodedInputStream codedInput = new CodedInputStream(input);
	    BuiltMessage message = (BuiltMessage) parsePartialFrom(codedInput, extensionRegistry);
	    try {
	      codedInput.checkLastTagWas(0);
	    } catch (ParseException2 e) {
	      e.unfinishedMessage = message;
	      throw e;
	    }
	    if (message == null) return null;

	    if (!message.isInitialized()) {
	      ParseException2 e = ParseException2.wrapIoException(UninitializedException.create());
	      e.unfinishedMessage = message;
	      throw e;
	    }
	    return message;
	  }

	  public final Object parsePartialFrom(CodedInputStream input, ExtensionRegistry extensionRegistry)
	      throws ParseException2 {
	    // The cast requires the receiver to be a TypedMessageParser, whose type code chooses the
	    // class that does the parsing. For example, ValueMessage.PARSER has type 1 and so builds a
	    // ValueMessage.
	    switch (((TypedMessageParser) this).type) {
	    case 28: return new NestedMessageA(input, extensionRegistry);
	    case 27: return new NestedMessageB(input, extensionRegistry);
	    case 26: return new NestedMessageC(input, extensionRegistry);
	    case 25: return new NestedMessageD(input, extensionRegistry);
	    case 24: return new NestedMessageE(input, extensionRegistry);
	    case 23: return new NestedMessageF(input, extensionRegistry);
	    case 22: return new NestedMessageG(input, extensionRegistry);
	    case 21: return new NestedMessageP(input, extensionRegistry);
	    case 20: return new NestedMessageH(input, extensionRegistry);
	    case 19: return new NestedMessageQ(input, extensionRegistry);
	    case 18: return new NestedMessageR(input, extensionRegistry);
	    case 17: return new NestedMessageI(input, extensionRegistry);
	    case 16: return new NestedMessageS(input, extensionRegistry);
	    case 15: return new NestedMessageJ(input, extensionRegistry);
	    case 14: return new NestedMessageK(input, extensionRegistry);
	    case 13: return new NestedMessageL(input, extensionRegistry);
	    case 12: return new NestedMessageT(input, extensionRegistry);
	    case 11: return new NestedMessageU(input, extensionRegistry);
	    case 10: return new NestedMessageV(input, extensionRegistry);
	    case 9: return new NestedMessageW(input, extensionRegistry);
	    case 8: return new NestedMessageM(input, extensionRegistry);
	    case 7: return new NamedMessage(input, extensionRegistry);
	    case 6: return new NestedMessageN(input, extensionRegistry);
	    case 5: return new NestedMessageO(input, extensionRegistry);
	    case 4: return new NestedMessageX(input, extensionRegistry);
	    case 3: return new NestedMessageY(input, extensionRegistry);
	    case 2: return new OptionalMessageA(input, extensionRegistry);
	    case 1: return new ValueMessage(input, extensionRegistry);
	    case 0: return new NestedMessageZ(input, extensionRegistry);
	    }
	    return null;
	  }

	  public static final ExtensionRegistry defaultRegistry = ExtensionRegistry.EMPTY;
}
