/*
 * Holds a protobuf-encoded message and converts it to and from bytes through the ByteStore
 * read/write pair. It has four required fields (contentKey, adminId, appId, contentType), three
 * optional ones and a repeated list of nested KeyValue messages. write decodes bytes in mergeFrom,
 * which sets each value and its has-flag by tag, and afterwards requires the four fields. read
 * sizes a buffer with getSerializedSize, fills it through writeTo, and checks that the size and
 * the bytes written agree. Calling write again on the same instance merges: single fields are
 * overwritten and items are appended.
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

public final class ContentMessage implements ByteStore {
    /**
     * Each field pairs a has-flag with a value. The flag, not the value, decides whether writeTo
     * emits the field and whether the required check passes, so a field set to "" still counts as
     * present.
     */
    private boolean hasContentKey = false;
    private boolean hasContentKey() { return hasContentKey; }
    private String contentKey = "";
    private String getContentKey() { return contentKey; }
    /**
     * Null is rejected here so writeTo never gets a null string; clearContentKey resets both the
     * value and the flag.
     */
    private ContentMessage setContentKey(final String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasContentKey = true;
      contentKey = value;
      return this;
    }
    private ContentMessage clearContentKey() {
      hasContentKey = false;
      contentKey = "";
      return this;
    }
  
    private boolean hasAdminId = false;
    private boolean hasAdminId() { return hasAdminId; }
    private String adminId = "";
    private String getAdminId() { return adminId; }
    private ContentMessage setAdminId(final String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAdminId = true;
      adminId = value;
      return this;
    }
    private ContentMessage clearAdminId() {
      hasAdminId = false;
      adminId = "";
      return this;
    }
  
    private boolean hasAppId = false;
    private boolean hasAppId() { return hasAppId; }
    private String appId = "";
    private String getAppId() { return appId; }
    private ContentMessage setAppId(final String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasAppId = true;
      appId = value;
      return this;
    }
    private ContentMessage clearAppId() {
      hasAppId = false;
      appId = "";
      return this;
    }
  
    private boolean hasContentType = false;
    private boolean hasContentType() { return hasContentType; }
    /**
     * Unlike the string fields this defaults to null, so writeTo and getSerializedSize read
     * contentType.getValue() only when hasContentType is true.
     */
    private ContentType contentType = null;
    private ContentType getContentType() { return contentType; }
    private ContentMessage setContentType(final ContentType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasContentType = true;
      contentType = value;
      return this;
    }
    private ContentMessage clearContentType() {
      hasContentType = false;
      contentType = null;
      return this;
    }
  
    private boolean hasExtraInfo = false;
    private boolean hasExtraInfo() { return hasExtraInfo; }
    private String extraInfo = "";
    private String getExtraInfo() { return extraInfo; }
    private ContentMessage setExtraInfo(final String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasExtraInfo = true;
      extraInfo = value;
      return this;
    }
    private ContentMessage clearExtraInfo() {
      hasExtraInfo = false;
      extraInfo = "";
      return this;
    }
  
    private boolean hasDetail = false;
    private boolean hasDetail() { return hasDetail; }
    private String detail = "";
    private String getDetail() { return detail; }
    private ContentMessage setDetail(final String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasDetail = true;
      detail = value;
      return this;
    }
    private ContentMessage clearDetail() {
      hasDetail = false;
      detail = "";
      return this;
    }
  
    private boolean hasSentAt = false;
    private boolean hasSentAt() { return hasSentAt; }
    /**
     * The value is a boxed Long; the setter's null check ensures longValue() in writeTo and
     * getSerializedSize always has a value to unbox.
     */
    private Long sentAt = 0L;
    private Long getSentAt() { return sentAt; }
    private ContentMessage setSentAt(final Long value) {
      if (value == null) {
        throw new NullPointerException();
      }
      hasSentAt = true;
      sentAt = value;
      return this;
    }
    private ContentMessage clearSentAt() {
      hasSentAt = false;
      sentAt = 0L;
      return this;
    }
  
    private boolean hasItems = false;
    private boolean hasItems() { return hasItems; }
    /**
     * Starts as the shared immutable empty list. Each add method replaces it with a fresh
     * ArrayList while it is still empty, so elements never go into the shared instance, including
     * after clearItems.
     */
    private List<KeyValue> items = Collections.emptyList();
    private int getItemsCount() { return items.size(); }
    private List<KeyValue> getItemsList() { return items; }
    private KeyValue getItems(final int index) { return items.get(index); }
    private ContentMessage setItems(final int index, final KeyValue value) {
      if (value == null) {
        throw new NullPointerException();
      }
      items.set(index, value);
      hasItems = true;
      return this;
    }
    private ContentMessage addItems(final KeyValue value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (items.isEmpty()) {
        items = new ArrayList<KeyValue>();
      }
      items.add(value);
      hasItems = true;
      return this;
    }
    private ContentMessage addAllItems(final Iterable<? extends KeyValue> v) {
      if (items.isEmpty()) {
        items = new ArrayList<KeyValue>();
      }
      // A Collection is appended in one addAll call; any other Iterable is copied element by
      // element.
      if (v instanceof Collection) {
        items.addAll((Collection<? extends KeyValue>) v);
      } else {
        for (KeyValue i : v) {
          items.add(i);
        }
      }
      hasItems = true;
      return this;
    }
    private ContentMessage clearItems() {
      items = Collections.emptyList();
      hasItems = false;
      return this;
    }
  
  
    /**
     * Reads tag after tag until tag 0. Each tag is (field number << 3) | wire type: for example,
     * 10 is field 1 as wire type 2 (length-delimited) and 32 is field 4 as wire type 0 (varint). A
     * repeated tag for a single field overwrites the earlier value.
     */
    private void mergeFrom(final CodedInputStream input) throws IOException {
      for (;;) {
        switch (input.readTag()) {
          case 0x00:
            return;
            // Tag 0 (end of input) stops parsing. Any tag not listed below is skipped.
            default: {
              // skipField returns false on an end-group tag, which ends the loop; write then
              // rejects that case through checkLastTagWas(0).
              if (!input.skipField(input.getLastTag())) {
                return;
              }
              break;
            }
          case 10: {
            setContentKey(input.readString());
            break;
          }
          case 18: {
            setAdminId(input.readString());
            break;
          }
          case 26: {
            setAppId(input.readString());
            break;
          }
          // A varint that ContentType.fromValue maps to null fails the whole parse instead of
          // being kept as an unknown value.
          case 32: {
            final ContentType value = ContentType.fromValue(input.readEnum());
            if (value == null) {
              throw new InvalidProtocolBufferException("unknown value for field: contentType");
            }
            setContentType(value);
            break;
          }
          case 42: {
            setExtraInfo(input.readString());
            break;
          }
          case 50: {
            setDetail(input.readString());
            break;
          }
          // Tag 56 is field 7 as a varint, read as a signed 64-bit value.
          case 56: {
            setSentAt(input.readInt64());
            break;
          }
          // Tag 66 is field 8, length-delimited. The embedded bytes go to a new KeyValue through
          // its write, and each occurrence appends one item.
          case 66: {
            final KeyValue value = new KeyValue();
            value.write(input.readBytes().toByteArray());
            if (value == null) {
              throw new NullPointerException();
            }
            addItems(value);
            break;
          }
        }
      }
    }
  
    /**
     * Tests the required fields in field-number order and throws on the first one missing; for
     * example, with only contentKey and appId set, the message names adminId.
     */
    private void checkRequiredFields() throws InvalidProtocolBufferException {
  
      if (!hasContentKey) {
        throw new InvalidProtocolBufferException("missing field: contentKey");
      }
  
  
      if (!hasAdminId) {
        throw new InvalidProtocolBufferException("missing field: adminId");
      }
  
  
      if (!hasAppId) {
        throw new InvalidProtocolBufferException("missing field: appId");
      }
  
  
      if (!hasContentType) {
        throw new InvalidProtocolBufferException("missing field: contentType");
      }
  
    }
  
    /**
     * Applies the same four presence tests as checkRequiredFields, but reports the result as false
     * instead of throwing.
     */
    private boolean isInitialized() {
  
      if (!hasContentKey) {
        return false;
      }
  
  
      if (!hasAdminId) {
        return false;
      }
  
  
      if (!hasAppId) {
        return false;
      }
  
  
      if (!hasContentType) {
        return false;
      }
  
  
      return true;
    }
  
    /**
     * The required check runs first, so an incomplete message throws before any byte is written.
     * Fields are then emitted in ascending field-number order.
     */
    private void writeTo(final CodedOutputStream output) throws IOException {
      checkRequiredFields();
      if (hasContentKey) {
        output.writeString(1, contentKey);
      }
      if (hasAdminId) {
        output.writeString(2, adminId);
      }
      if (hasAppId) {
        output.writeString(3, appId);
      }
      if (hasContentType) {
        output.writeEnum(4, contentType.getValue());
      }
      if (hasExtraInfo) {
        output.writeString(5, extraInfo);
      }
      if (hasDetail) {
        output.writeString(6, detail);
      }
      if (hasSentAt) {
        output.writeInt64(7, sentAt.longValue());
      }
      // Every list element is written, whatever hasItems says; each item is serialized by its own
      // read() as length-delimited field 8.
      for (final KeyValue value : items) {
        output.writeByteArray(8, value.read());
      }
    }
  
    // Never assigned, so the size is computed again on every call.
    private int memoizedSerializedSize = -1;
    /**
     * Must count the same fields, with the same numbers, as writeTo, because read allocates
     * exactly this many bytes. For example, contentKey "ab" adds 1 tag byte + 1 length byte + 2
     * data bytes = 4. Each item's read() runs here and again in writeTo.
     */
    private int getSerializedSize() throws InvalidProtocolBufferException {
      int __size = memoizedSerializedSize;
      if (__size != -1) return __size;
  
      __size = 0;
      if (hasContentKey) {
        __size += CodedOutputStream.computeStringSize(1, contentKey);
      }
      if (hasAdminId) {
        __size += CodedOutputStream.computeStringSize(2, adminId);
      }
      if (hasAppId) {
        __size += CodedOutputStream.computeStringSize(3, appId);
      }
      if (hasContentType) {
        __size += CodedOutputStream.computeEnumSize(4, contentType.getValue());
      }
      if (hasExtraInfo) {
        __size += CodedOutputStream.computeStringSize(5, extraInfo);
      }
      if (hasDetail) {
        __size += CodedOutputStream.computeStringSize(6, detail);
      }
      if (hasSentAt) {
        __size += CodedOutputStream.computeInt64Size(7, sentAt.longValue());
      }
      for (final KeyValue value : items) {
        __size += CodedOutputStream.computeBytesSize(8, ByteString.copyFrom(value.read()));
      }
      return __size;
    }
  
    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
      // InvalidProtocolBufferException is a subclass of IOException, so it is rethrown first;
      // otherwise the second catch would wrap it.
      try {
        final byte[] result = new byte[getSerializedSize()];
        final CodedOutputStream output = CodedOutputStream.newInstance(result);
        writeTo(output);
        // Throws if writeTo filled fewer bytes than getSerializedSize reserved.
        output.checkNoSpaceLeft();
        return result;
      } catch (InvalidProtocolBufferException e) {
        throw e;
      } catch (IOException e) {
        throw new RuntimeException( "Serializing to a byte array threw an IOException "
            + "(should never happen).", e);
      }
    }
  
    @Override
    public final void write(final byte[] data) throws InvalidProtocolBufferException {
      try {
        final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
        mergeFrom(input);
        // mergeFrom also returns on an end-group tag; this tells that apart from a clean end of
        // input. The required-field check runs only after the whole input is read.
        input.checkLastTagWas(0);
        checkRequiredFields();
      } catch (InvalidProtocolBufferException e) {
        throw e;
      } catch (IOException e) {
        throw new RuntimeException( "Reading from a byte array threw an IOException (should "
            + "never happen).", e);
      }
    }
  }
