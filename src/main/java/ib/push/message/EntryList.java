/*
 * Holds a repeated field 1 of KeyValue messages, each stored on the wire as a length-delimited
 * embedded message. read serializes every entry through KeyValue.read and prefixes the bytes with
 * tag 10. write parses each such field into a fresh KeyValue and appends it. Entries start as an
 * immutable empty list, which addEntry and addAllEntries replace with an ArrayList on first use,
 * and getEntries hands out the stored list itself.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class EntryList implements ByteStore {
    private boolean isModified() {
        return this.modified;
    }

    /**
     * Set by every add or set and reset only by clearEntries. Nothing in the encoding reads it.
     */
    private boolean modified = false;

    /**
     * Collections.emptyList cannot be modified, so code that adds must first swap in an ArrayList,
     * as addEntry and addAllEntries do.
     */
    private List<KeyValue> entries = Collections.emptyList();

    private int entryCount() {
        return entries.size();
    }

    /**
     * Returns the stored list, not a copy. Changes a caller makes to the ArrayList are serialized
     * later. While the list is still the empty initial one, attempts to add throw
     * UnsupportedOperationException.
     */
    public final List<KeyValue> getEntries() {
        return this.entries;
    }

    private KeyValue getEntry(final int index) {
        return this.entries.get(index);
    }

    /**
     * Only replaces an existing element, so index must be below entryCount().
     */
    private EntryList setEntry(final int index, final KeyValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.entries.set(index, value);
        this.modified = true;
        return this;
    }

    public final EntryList addEntry(final KeyValue value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The empty check also catches the initial immutable list. An empty ArrayList is simply
        // replaced by a new one.
        if (this.entries.isEmpty()) {
            this.entries = new ArrayList<KeyValue>();
        }
        this.entries.add(value);
        this.modified = true;
        return this;
    }

    private EntryList addAllEntries(final Iterable<? extends KeyValue> values) {
        if (this.entries.isEmpty()) {
            this.entries = new ArrayList<KeyValue>();
        }
        if (values instanceof Collection) {
            this.entries.addAll((Collection<? extends KeyValue>) values);
        } else {
            for (final KeyValue value : values) {
                this.entries.add(value);
            }
        }
        // Set even when values is empty.
        this.modified = true;
        return this;
    }

    private EntryList clearEntries() {
        this.entries = Collections.emptyList();
        this.modified = false;
        return this;
    }

    private void readFrom(final CodedInputStream input) throws IOException {
        final EntryList message = this;
        // Stops at end of input and skips any tag other than 10.
        while (true) {
            final int i;
            switch (i = input.readTag()) {
                default: {
                    if (i == 0 || !input.skipField(i)) {
                        return;
                    }
                    continue;
                }
                case 10: {
                    // Each entry is parsed on its own, so a KeyValue missing its key or value
                    // makes its write throw and stops the whole parse.
                    final KeyValue val = new KeyValue();
                    val.write(input.readBytes().toByteArray());
                    message.addEntry(val);
                    continue;
                }
            }
        }
    }

    private static void checkInitialized() throws InvalidProtocolBufferException {
    }

    private static boolean hasRequiredFields() {
        return true;
    }

    private void writeTo(final CodedOutputStream output) throws IOException {
        final EntryList message = this;
        for (final KeyValue p : message.entries) {
            output.writeByteArray(1, p.read());
        }
    }

    private int memoizedSize = -1;

    /**
     * Each entry adds a one-byte tag, a varint length and its bytes. A KeyValue that serializes to
     * 7 bytes adds 1 + 1 + 7 = 9.
     */
    private int computeSize() throws InvalidProtocolBufferException {
        final EntryList message = this;
        int memoizedSize;
        if ((memoizedSize = message.memoizedSize) != -1) {
            return memoizedSize;
        }
        memoizedSize = 0;
        for (final KeyValue p : message.entries) {
            memoizedSize += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(p.read()));
        }
        return memoizedSize;
    }

    /**
     * Each entry is serialized twice, once for sizing and once for writing. Both passes go through
     * KeyValue.read, which throws if an entry lacks its key or value.
     */
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            final EntryList message = this;
            int memoizedSize;
            if ((memoizedSize = message.memoizedSize) == -1) {
                memoizedSize = 0;
                for (final KeyValue p : message.entries) {
                    memoizedSize += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(p.read()));
                }
            }
            final byte[] array = new byte[memoizedSize];
            final CodedOutputStream output = CodedOutputStream.newInstance(array);
            final EntryList message2 = this;
            // Entries are written in list order, so parsing the result back keeps that order.
            for (final KeyValue p2 : message.entries) {
                output.writeByteArray(1, p2.read());
            }
            output.checkNoSpaceLeft();
            return array;
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", ex);
        }
    }

    @Override
    public final void write(final byte[] input) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input2 = CodedInputStream.newInstance(input, 0, input.length);
            final EntryList instance = this;
            while (true) {
                switch (input2.readTag()) {
                    default: {
                        // readTag returns 0 only at end of input. Any other unrecognized tag is
                        // skipped.
                        if (input2.getLastTag() != 0 && input2.skipField(input2.getLastTag())) {
                            continue;
                        }
                        input2.checkLastTagWas(0);
                        return;
                    }
                    // Tag 10 is field 1, length-delimited. Entries accumulate: calling write on an
                    // instance that already has entries appends to them.
                    case 10: {
                        final KeyValue val = new KeyValue();
                        val.write(input2.readBytes().toByteArray());
                        instance.addEntry(val);
                        continue;
                    }
                }
            }
        } catch (InvalidProtocolBufferException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", ex);
        }
    }
}
