/*
 * Holds one push content record and converts it to and from protocol buffer wire bytes by hand.
 * Each field keeps its value beside a set flag, and only flagged fields are sized and written, so
 * presence is tracked apart from default values. Setters are private apart from setText, so values
 * mostly arrive by passing bytes to write(byte[]), which parses and then checks the required
 * fields. read() sizes an array with computeSerializedSize, fills it through writeTo and checks
 * that it came out exactly full, so those two methods must cover the same fields with the same
 * encodings.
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

//------------------------------------------------------------------------
// PushContent
//------------------------------------------------------------------------
public final class PushContent implements ByteStore {                       // message PushContent {
    /**
     * Presence lives in this flag rather than in the value, so setting any string, even one equal
     * to the default, marks the field present for writing and for the required-field check.
     */
    private boolean contentKeySet = false;
    private boolean hasContentKey() { return contentKeySet; }
    private String  contentKey = "";
    public  String  getContentKey() { return contentKey; }
    private PushContent setContentKey(final String value) {                 // required
        if (value == null) { throw new NullPointerException(); }
        this.contentKeySet = true; this.contentKey = value;
        return this;
    }
    private PushContent clearContentKey() { this.contentKeySet = false; this.contentKey = ""; return this; }

    private boolean contentTypeSet = false;
    private boolean hasContentType() { return contentTypeSet; }
    /**
     * Null until set; writeTo and computeSerializedSize call getValue() on it only under
     * contentTypeSet, so an unset type is never dereferenced.
     */
    private ContentType contentType = null;
    public  ContentType getContentType() { return contentType; }
    private PushContent setContentType(final ContentType value) {           // required
        if (value == null) { throw new NullPointerException(); }
        this.contentTypeSet = true; this.contentType = value;
        return this;
    }
    private PushContent clearContentType() { this.contentTypeSet = false; this.contentType = null; return this; }

    private boolean titleSet = false;
    private boolean hasTitle() { return titleSet; }
    private String  title = "";
    public  String  getTitle() { return title; }
    private PushContent setTitle(final String value) {                      // required
        if (value == null) { throw new NullPointerException(); }
        this.titleSet = true; this.title = value;
        return this;
    }
    private PushContent clearTitle() { this.titleSet = false; this.title = ""; return this; }

    private boolean textSet = false;
    private boolean hasText() { return textSet; }
    private String  text = "";
    public  String  getText() { return text; }
    /**
     * The one public setter; null is rejected with NullPointerException before any state changes,
     * so a failed call leaves text and textSet as they were.
     */
    public  PushContent setText(final String value) {               // required
        if (value == null) { throw new NullPointerException(); }

        this.textSet = true; this.text = value;
        return this;
    }
    private PushContent clearText() { this.textSet = false; this.text = ""; return this; }

    private boolean ttlSet = false;
    public  boolean hasTtl() { return ttlSet; }
    /**
     * getTtl returns 0 while the field is absent, so hasTtl is the way to tell an absent ttl from
     * one explicitly set to 0.
     */
    private Long    ttl = 0L;
    public  Long    getTtl() { return ttl; }
    private PushContent setTtl(final Long value) {                          // optional
        if (value == null) { throw new NullPointerException(); }

        this.ttlSet = true; this.ttl = value;
        return this;
    }
    private PushContent clearTtl() { this.ttlSet = false; this.ttl = 0L; return this; }

    private boolean itemsSet = false;
    public  boolean hasItems() { return itemsSet; }
    /**
     * Starts as the shared immutable empty list, which cannot take adds; addItem and addAllItems
     * swap in a fresh ArrayList first, and clearItems puts the empty list back.
     */
    private List<KeyValue> items = Collections.emptyList();
    public  int     getItemsCount() { return items.size(); }
    private List<KeyValue> getItemsList() { return items; }
    public  KeyValue getItem(final int index) { return items.get(index); }
    /**
     * Replaces an element that must already exist and never grows the list, so index has to lie
     * between 0 and getItemsCount() - 1.
     */
    private PushContent setItem(final int index, final KeyValue value) {         // repeated
        if (value == null) { throw new NullPointerException(); }
        this.items.set(index, value);
        this.itemsSet = true;
        return this;
    }
    private PushContent addItem(final KeyValue value) {
        if (value == null) { throw new NullPointerException(); }

        if (items.isEmpty()) { this.items = new ArrayList<KeyValue>(); }
        this.items.add(value);
        this.itemsSet = true;
        return this;
    }
    private PushContent addAllItems(final Iterable<? extends KeyValue> values) {
        if (items.isEmpty()) { this.items = new ArrayList<KeyValue>(); }
        // A Collection is appended with one addAll call, any other Iterable element by element;
        // either way itemsSet becomes true even if nothing was added.
        if (values instanceof Collection<?>) {
            this.items.addAll((Collection) values);
        } else {
            for (final KeyValue value : values) { this.items.add(value); }
        }
        this.itemsSet = true;
        return this;
    }
    private PushContent clearItems() { items = Collections.emptyList(); itemsSet = false; return this; }
    //------------------------------------------------------------------------
    // merge
    //------------------------------------------------------------------------
    private void readFields(final CodedInputStream input) throws IOException {
        // Merges fields from the stream into this object: a repeated tag for a singular field
        // overwrites the earlier value, while each tag 50 appends an item. It stops at tag 0 or
        // when skipField returns false for an end-group tag, and makes no required-field check.
        for (;;) {
            int tag = input.readTag();
            switch (tag) {
                case 0: return;
                default: if (!input.skipField(tag)) { return; }
                    continue;
                // A tag is the field number shifted left by three, ORed with the wire type: 10 is
                // field 1 length-delimited, 16 is field 2 varint, 26, 34 and 50 are fields 3, 4
                // and 6 length-delimited, and 40 is field 5 varint.
                case 10: setContentKey(input.readString());
                    continue;
                case 16: {
                    int value = input.readEnum();
                    ContentType t = ContentType.fromValue(value);
                    if (t == null) { throw new InvalidProtocolBufferException("unknown value for field: contentType"); }

                    setContentType(t);
                }
                    continue;
                case 26: setTitle(input.readString());
                    continue;
                case 34: setText(input.readString());
                    continue;
                case 40: setTtl(input.readInt64());
                    continue;
                // Each occurrence is decoded into its own new KeyValue from the embedded bytes and
                // appended, so item order follows wire order.
                case 50: { KeyValue value = new KeyValue();
                    value.write(input.readBytes().toByteArray());
                    addItem(value); }
                    continue;
            }
        }
    }
    //------------------------------------------------------------------------
    // check/equal/initialized
    //------------------------------------------------------------------------
    private void checkRequiredFields() throws InvalidProtocolBufferException {
        // Fields are checked in declaration order and only the first missing one is named; ttl and
        // items are optional and never checked.
        if (!this.contentKeySet) { throw new InvalidProtocolBufferException("missing field: contentKey"); }
        if (!this.contentTypeSet) { throw new InvalidProtocolBufferException("missing field: contentType"); }
        if (!this.titleSet) { throw new InvalidProtocolBufferException("missing field: title"); }
        if (!this.textSet) { throw new InvalidProtocolBufferException("missing field: text"); }
    }

    /**
     * Applies the same four tests as checkRequiredFields but answers false instead of throwing.
     */
    private boolean isInitialized() {
        if (!this.contentKeySet) { return false; }
        if (!this.contentTypeSet) { return false; }
        if (!this.titleSet) { return false; }
        if (!this.textSet) { return false; }
        return true;
    }
    //------------------------------------------------------------------------
    // write/size
    //------------------------------------------------------------------------
    private void writeTo(final CodedOutputStream output) throws IOException {
        // Runs before any output, so an incomplete message fails with
        // InvalidProtocolBufferException and nothing is written.
        checkRequiredFields();
        if (this.contentKeySet) { output.writeString(1, this.contentKey); }
        // The enum goes out as its numeric value, e.g. URL becomes tag byte 16 followed by varint
        // 3.
        if (this.contentTypeSet) { output.writeEnum(2, this.contentType.getValue()); }
        if (this.titleSet) { output.writeString(3, this.title); }
        if (this.textSet) { output.writeString(4, this.text); }
        if (this.ttlSet) { output.writeInt64(5, this.ttl); }
        // One length-delimited field 6 record per item, in list order, each holding the bytes that
        // item's read() returns.
        for (final KeyValue element : this.items) { output.writeByteArray(6, element.read());}
    }

    /**
     * -1 stands for a size not yet computed.
     */
    private int serializedSize = -1;
    private int computeSerializedSize() throws InvalidProtocolBufferException {
        int size = this.serializedSize;
        if (size != -1) { return size; }
        size = 0;
        // Each term mirrors the matching write in writeTo; e.g. contentKey "abc" costs 1 tag byte,
        // 1 length byte and 3 data bytes, 5 in all.
        if (this.contentKeySet) { size += CodedOutputStream.computeStringSize(1, this.contentKey); }
        if (this.contentTypeSet) { size += CodedOutputStream.computeEnumSize(2, this.contentType.getValue()); }
        if (this.titleSet) { size += CodedOutputStream.computeStringSize(3, this.title); }
        if (this.textSet) { size += CodedOutputStream.computeStringSize(4, this.text); }
        // A negative ttl is sign-extended to a 10-byte varint, so ttl -1 adds 11 bytes with its
        // tag.
        if (this.ttlSet) { size += CodedOutputStream.computeInt64Size(5, this.ttl); }

        // Items are serialized here and again in writeTo; both calls must give the same length or
        // the exact-size array in read() is mis-sized.
        for (final KeyValue item : items) { size += CodedOutputStream.computeBytesSize(6, ByteString.copyFrom(item.read())); }
        return size;
    }

    //------------------------------------------------------------------------
    // byte[]
    //------------------------------------------------------------------------
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            // If writeTo writes fewer bytes than sized, checkNoSpaceLeft throws
            // IllegalStateException; if it writes more, CodedOutputStream throws
            // OutOfSpaceException, an IOException that is wrapped below.
            final byte[] result = new byte[computeSerializedSize()];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            writeTo(output);

            output.checkNoSpaceLeft();

            return result;
        } catch (InvalidProtocolBufferException e) {
            // InvalidProtocolBufferException extends IOException, so this earlier clause passes it
            // on unchanged and only other IOExceptions are wrapped.
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
        }
    }

    /**
     * Parses data into this object without clearing it first: on a reused instance singular fields
     * are overwritten and items are appended to those already held. A null array throws
     * NullPointerException at data.length.
     */
    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException {
        try {
            final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
            for (;;) {
                int lenint = input.readTag();
                switch (lenint) {
                    case 0:
                    // End of input (tag 0) and any unlisted tag both land here. Unlisted tags are
                    // skipped; at the end the required fields are checked.
                    default: {
                        if (lenint != 0 && input.skipField(lenint)) {
                            // break leaves only the switch; the loop goes on to read the next tag.
                            break;
                        }
                        input.checkLastTagWas(0);
                        checkRequiredFields();
                        return;
                    }
                    // Same tag numbers as in readFields; a later duplicate of a singular field
                    // replaces the earlier value.
                    case 10: setContentKey(input.readString());
                        break;
                    case 16: {
                        int value = input.readEnum();
                        // fromValue returns null for numbers ContentType lacks, which is a parse
                        // error. An unknown content type therefore aborts parsing instead of being
                        // kept.
                        ContentType t = ContentType.fromValue(value);
                        if (t == null) { throw new InvalidProtocolBufferException("unknown value for field: contentType"); }

                        setContentType(t);
                    }
                    break;
                    case 26: setTitle(input.readString());
                        break;
                    case 34: setText(input.readString());
                        break;
                    // The int64 varint is read into a long and boxed by setTtl; negative values
                    // arrive as 10-byte varints.
                    case 40: setTtl(input.readInt64());
                        break;
                    // Appended, not replaced, so two tag 50 records leave getItemsCount() at 2.
                    case 50: { KeyValue value = new KeyValue();
                        value.write(input.readBytes().toByteArray());
                        addItem(value); }
                        break;
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
