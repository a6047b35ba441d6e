/*
 * Holds a client description as seven fields and converts it to and from the protobuf wire format
 * through the ByteStore methods. write parses a byte array with mergeFrom, rejects input that
 * stopped on an end-group tag, then requires appId, isMnpush and libVer through checkInitialized.
 * read sizes the output with getSerializedSize, encodes into an array of exactly that length with
 * writeTo, and checks that every byte was filled. Each field pairs a value with a set flag, and
 * only flagged fields plus every items element reach the output. Field 4 is kept as a PushMessage2
 * and carried on the wire as that message's own encoded bytes.
 */
package ib.push.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;
import ib.push.proto.base.ByteStore;

import java.io.IOException;

/**
 * Instances are mutable, and write merges into the current state rather than replacing it.
 */
public final class ClientInfo implements ByteStore {

    /**
     * Presence flag for appId. The value alone cannot tell an explicit empty string from one never
     * set, so encoding and the required-field checks look only at this flag.
     */
    private boolean appIdSet = false;
    private boolean hasAppId() {
      return appIdSet;
    }
    private String appId = "";
    private String getAppId() {
      return appId;
    }
    /**
     * Setters reject null, so a raised flag is never paired with a null value that writeTo would
     * hand to the output stream.
     */
    private ClientInfo setAppId(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      appIdSet = true;
      appId = value;
      return this;
    }
    /**
     * Clearing restores the default and drops the flag, so the field is left out of read(). For a
     * required field, clearing also makes checkInitialized fail.
     */
    private ClientInfo clearAppId() {
      appIdSet = false;
      appId = "";
      return this;
    }
  
    private boolean itemsSet = false;
    private boolean hasItems() {
      return itemsSet;
    }
    /**
     * Starts as the shared immutable empty list, which throws UnsupportedOperationException on
     * add. The mutators therefore swap in a fresh ArrayList before the first add.
     */
    private java.util.List<ServiceType> items = java.util.Collections.emptyList();
    private int getItemsCount() {
      return items.size();
    }
    private java.util.List<ServiceType> getItemsList() {
      return items;
    }
    private ServiceType getItemAt(int index) {
      return items.get(index);
    }
    /**
     * Replaces an existing element only, so index must lie in 0..getItemsCount()-1.
     */
    private ClientInfo setItemAt(int index, ServiceType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      items.set(index, value);
      itemsSet = true;
      return this;
    }
    private ClientInfo addItem(ServiceType value) {
      if (value == null) {
        throw new NullPointerException();
      }
      if (items.isEmpty()) {
        items = new java.util.ArrayList<ServiceType>();
      }
      items.add(value);
      itemsSet = true;
      return this;
    }
    /**
     * Elements are added without a null check, so callers must not pass null entries: writeTo and
     * getSerializedSize call getNumber on each element.
     */
    private ClientInfo addAllItems(
        Iterable<? extends ServiceType> values) {
      if (items.isEmpty()) {
        items = new java.util.ArrayList<ServiceType>();
      }
      if (values instanceof java.util.Collection<?>) {
        items.addAll((java.util.Collection<? extends ServiceType>) values);
      } else {
        for (ServiceType value : values) {
          items.add(value);
        }
      }
      itemsSet = true;
      return this;
    }
    /**
     * Points back at the shared empty list instead of clearing in place, so a list obtained
     * earlier from getItemsList keeps its elements.
     */
    private ClientInfo clearItems() {
      items = java.util.Collections.emptyList();
      itemsSet = false;
      return this;
    }
  
    private boolean isMnpushSet = false;
    private boolean hasIsMnpush() {
      return isMnpushSet;
    }
    private Boolean isMnpush = false;
    private Boolean getIsMnpush() {
      return isMnpush;
    }
    private ClientInfo setIsMnpush(Boolean value) {
      if (value == null) {
        throw new NullPointerException();
      }
      isMnpushSet = true;
      isMnpush = value;
      return this;
    }
    private ClientInfo clearIsMnpush() {
      isMnpushSet = false;
      isMnpush = false;
      return this;
    }
  
    private boolean extraSet = false;
    private boolean hasExtra() {
      return extraSet;
    }
    /**
     * Stays null until set. Every use of getExtra in writeTo and getSerializedSize is guarded by
     * hasExtra.
     */
    private PushMessage2 extra = null;
    private PushMessage2 getExtra() {
      return extra;
    }
    private ClientInfo setExtra(PushMessage2 value) {
      if (value == null) {
        throw new NullPointerException();
      }
      extraSet = true;
      extra = value;
      return this;
    }
    private ClientInfo clearExtra() {
      extraSet = false;
      extra = null;
      return this;
    }
  
    private boolean libVerSet = false;
    private boolean hasLibVer() {
      return libVerSet;
    }
    private String libVer = "";
    private String getLibVer() {
      return libVer;
    }
    private ClientInfo setLibVer(String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      libVerSet = true;
      libVer = value;
      return this;
    }
    private ClientInfo clearLibVer() {
      libVerSet = false;
      libVer = "";
      return this;
    }
  
    private boolean platformSet = false;
    private boolean hasPlatform() {
      return platformSet;
    }
    /**
     * Encoded as an int32 varint. For example, 300 takes two bytes and any negative value takes
     * ten.
     */
    private Integer platform = 0;
    private Integer getPlatform() {
      return platform;
    }
    private ClientInfo setPlatform(Integer value) {
      if (value == null) {
        throw new NullPointerException();
      }
      platformSet = true;
      platform = value;
      return this;
    }
    private ClientInfo clearPlatform() {
      platformSet = false;
      platform = 0;
      return this;
    }
  
    private boolean payloadSet = false;
    private boolean hasPayload() {
      return payloadSet;
    }
    private ByteString payload = null;
    private ByteString getPayload() {
      return payload;
    }
    private ClientInfo setPayload(ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      payloadSet = true;
      payload = value;
      return this;
    }
    private ClientInfo clearPayload() {
      payloadSet = false;
      payload = null;
      return this;
    }
  
    // Reads fields until the end of input, skipping unknown ones.
    private void mergeFrom(final CodedInputStream in)
                    throws IOException {
      // Scalar fields take their last occurrence in the input. Fields absent from the input keep
      // whatever this instance held before.
      while (true) {
        int tag;
        // A tag is the field number shifted left 3 bits, ORed with the wire type. For example, 34
        // is 4<<3|2 (length-delimited) and 48 is 6<<3|0 (varint). A known field number arriving
        // with another wire type matches no case and is skipped.
        switch (tag = in.readTag()) {
          case 0: {
            return;
          }
          default: {
            // skipField returns false only for an end-group tag.
            if (!in.skipField(tag)) {
              return;
            }
            break;
          }
          case 10: {
            String value = in.readString();
            String input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            appIdSet = true;
            appId = input;
            break;
          }
          // Each occurrence appends one element, so repeated entries accumulate, including onto
          // items left from an earlier write() call. A number that ServiceType.forNumber does not
          // map is a parse error.
          case 16: {
            int number = in.readEnum();
            ServiceType parsed = ServiceType.forNumber(number);
            if (parsed == null) {
              throw new InvalidProtocolBufferException("unknown value for field: items");
            }
            ServiceType checked = parsed;
            ServiceType value = checked;
            if (value == null) {
              throw new NullPointerException();
            }
            if (items.isEmpty()) {
              items = new java.util.ArrayList<ServiceType>();
            }
            items.add(value);
            itemsSet = true;
            break;
          }
          case 24: {
            Boolean value = in.readBool();
            Boolean input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            isMnpushSet = true;
            isMnpush = input;
            break;
          }
          case 34: {
            // The embedded bytes are decoded by a nested PushMessage2.write, whose exceptions
            // propagate out of this parse. A fresh PushMessage2 is built for each occurrence, so a
            // later field 4 replaces an earlier one instead of merging into it.
            PushMessage2 value = new PushMessage2();
            value.write(in.readBytes().toByteArray());
            PushMessage2 input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            extraSet = true;
            extra = input;
            break;
          }
          case 42: {
            String value = in.readString();
            String input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            libVerSet = true;
            libVer = input;
            break;
          }
          case 48: {
            Integer value = in.readInt32();
            Integer input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            platformSet = true;
            platform = input;
            break;
          }
          case 58: {
            ByteString value = in.readBytes();
            ByteString input = value;
            if (input == null) {
              throw new NullPointerException();
            }
            payloadSet = true;
            payload = input;
            break;
          }
        }
      }
    }
  
    /**
     * Only appId, isMnpush and libVer are required, checked in that order, so the message names
     * the first one missing.
     */
    private void checkInitialized()
                            throws InvalidProtocolBufferException {
      if (!appIdSet) {
        throw new InvalidProtocolBufferException(
            "missing field: appId");
      }
      if (!isMnpushSet) {
        throw new InvalidProtocolBufferException(
            "missing field: isMnpush");
      }
      if (!libVerSet) {
        throw new InvalidProtocolBufferException(
            "missing field: libVer");
      }
      return;
    }
  
    private boolean isInitialized() {
      if (!appIdSet) {
        return false;
      }
      if (!isMnpushSet) {
        return false;
      }
      if (!libVerSet) {
        return false;
      }
      return true;
    }
  
    private void writeTo(final CodedOutputStream output)
                  throws IOException {
      // Runs before any byte is emitted, so a missing required field makes read throw instead of
      // returning partial bytes.
      checkInitialized();
      if (hasAppId()) {
        output.writeString(1, getAppId());
      }
      // Each element becomes a separate unpacked field-2 entry, the form that mergeFrom's case 16
      // accepts.
      for (ServiceType element : getItemsList()) {
        output.writeEnum(2, element.getNumber());
      }
      if (hasIsMnpush()) {
        output.writeBool(3, getIsMnpush());
      }
      if (hasExtra()) {
        // PushMessage2.read is called here and again in getSerializedSize. Both calls must yield
        // the same length, or read's exact-size array check fails.
        output.writeByteArray(4, getExtra().read());
      }
      if (hasLibVer()) {
        output.writeString(5, getLibVer());
      }
      if (hasPlatform()) {
        output.writeInt32(6, getPlatform());
      }
      if (hasPayload()) {
        output.writeBytes(7, getPayload());
      }
    }
  
    /**
     * Any value other than -1 is returned by getSerializedSize as is, without recomputing.
     */
    private int serializedSize = -1;
  
    /**
     * Sizes mirror writeTo field by field. For example, appId "ab" costs 1 tag + 1 length + 2
     * bytes = 4, isMnpush costs 2, and platform -1 costs 1 + 10 = 11.
     */
    private int getSerializedSize()
    					throws InvalidProtocolBufferException {
      if (serializedSize != -1) return serializedSize;
  
      int size = 0;
      if (hasAppId()) {
        size += CodedOutputStream
            .computeStringSize(1, getAppId());
      }
      for (ServiceType element : getItemsList()) {
        size += CodedOutputStream
            .computeEnumSize(2, element.getNumber());
      }
      if (hasIsMnpush()) {
        size += CodedOutputStream
            .computeBoolSize(3, getIsMnpush());
      }
      if (hasExtra()) {
        size += CodedOutputStream
            .computeBytesSize(4, ByteString.copyFrom(getExtra().read()));
      }
      if (hasLibVer()) {
        size += CodedOutputStream
            .computeStringSize(5, getLibVer());
      }
      if (hasPlatform()) {
        size += CodedOutputStream
            .computeInt32Size(6, getPlatform());
      }
      if (hasPayload()) {
        size += CodedOutputStream
            .computeBytesSize(7, getPayload());
      }
      return size;
    }

  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      final byte[] result =
          new byte[getSerializedSize()];
      final CodedOutputStream output =
          CodedOutputStream.newInstance(result);
      writeTo(output);
      output.checkNoSpaceLeft();
      return result;
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (java.io.IOException e) {
      throw new RuntimeException(
          "Serializing to a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }

  @Override
  public final void write(byte[] data) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream input =
          CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
      // mergeFrom also returns on an end-group tag. Requiring the last tag to be 0 separates that
      // case from a clean end of input.
      input.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (java.io.IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }
  }
