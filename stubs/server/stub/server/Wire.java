/*
 * STAND-IN, NOT PART OF THE LIBRARY. A helper of the stand-in server (StubServer) that plays the
 * account, push session and inbox servers for tests and the example. It reads and writes protobuf
 * fields by number, because the project's request classes keep their getters private and its
 * answer classes keep their setters private. The field numbers come from those classes in
 * ib.push.message; every answer is parsed back with its project class before it is sent.
 */
package stub.server;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The fields of one protobuf message, by field number, in the order they came. */
final class Wire {
	private final Map<Integer, List<Object>> fields = new HashMap<>();

	static Wire parse(byte[] data) throws IOException {
		Wire w = new Wire();
		if (data == null) return w;
		CodedInputStream in = CodedInputStream.newInstance(data);
		for (int tag; (tag = in.readTag()) != 0; ) {
			Object v;
			switch (tag & 7) {
				case 0: v = in.readInt64(); break;
				case 1: v = in.readFixed64(); break;
				case 2: v = in.readBytes(); break;
				case 5: v = (long) in.readFixed32(); break;
				default: throw new IOException("unsupported wire type in tag " + tag);
			}
			w.fields.computeIfAbsent(tag >>> 3, k -> new ArrayList<>()).add(v);
		}
		return w;
	}

	private List<Object> all(int field) {
		List<Object> l = fields.get(field);
		return l == null ? Collections.emptyList() : l;
	}

	private Object last(int field) {
		List<Object> l = all(field);
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	boolean has(int field) { return last(field) != null; }

	String str(int field) {
		Object v = last(field);
		return v instanceof ByteString ? ((ByteString) v).toStringUtf8() : null;
	}

	ByteString bytes(int field) {
		Object v = last(field);
		return v instanceof ByteString ? (ByteString) v : null;
	}

	long num(int field, long dflt) {
		Object v = last(field);
		return v instanceof Long ? (Long) v : dflt;
	}

	/** The nested message in field, or an empty one when the field is absent. */
	Wire msg(int field) throws IOException {
		ByteString b = bytes(field);
		return parse(b == null ? null : b.toByteArray());
	}

	List<Wire> msgs(int field) throws IOException {
		List<Wire> out = new ArrayList<>();
		for (Object v : all(field)) if (v instanceof ByteString) out.add(parse(((ByteString) v).toByteArray()));
		return out;
	}

	List<String> strs(int field) {
		List<String> out = new ArrayList<>();
		for (Object v : all(field)) if (v instanceof ByteString) out.add(((ByteString) v).toStringUtf8());
		return out;
	}

	/** Writes fields in the encodings the project's classes use. */
	static final class Out {
		private final ByteString.Output buf = ByteString.newOutput();
		private final CodedOutputStream out = CodedOutputStream.newInstance(buf);

		private interface W { void run() throws IOException; }

		private Out w(W w) {
			try { w.run(); } catch (IOException e) { throw new UncheckedIOException(e); }
			return this;
		}

		Out str(int f, String v) { return v == null ? this : w(() -> out.writeString(f, v)); }
		Out int32(int f, int v) { return w(() -> out.writeInt32(f, v)); }
		Out uint32(int f, int v) { return w(() -> out.writeUInt32(f, v)); }
		Out int64(int f, long v) { return w(() -> out.writeInt64(f, v)); }
		Out enumv(int f, int v) { return w(() -> out.writeEnum(f, v)); }
		Out bytes(int f, ByteString v) { return v == null ? this : w(() -> out.writeBytes(f, v)); }
		Out msg(int f, byte[] v) { return v == null ? this : w(() -> out.writeByteArray(f, v)); }

		byte[] toBytes() {
			w(out::flush);
			return buf.toByteString().toByteArray();
		}
	}
}
