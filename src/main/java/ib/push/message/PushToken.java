/*
 * Holds one token record and converts it to and from protocol buffer wire bytes by hand. Every
 * field keeps its value beside a set flag, and only flagged fields are sized and written. All
 * getters and setters are private, so outside code fills an instance only through write(byte[]),
 * which parses bytes and then demands the three required fields, and takes bytes out only through
 * read(), which sizes an exact array with computeSerializedSize and fills it through writeTo. Two
 * fields hold nested message objects that are parsed and serialized through their own write and
 * read methods, so exceptions from those calls surface here.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

//---------------------------------------------------------------------------
// PushToken
//---------------------------------------------------------------------------
public final class PushToken implements ByteStore {                // message PushToken {
    /**
     * Presence is held in this flag, not in the string, so setting any value, even one equal to
     * the default, counts toward the required-field check.
     */
    private boolean tokenTimeSet = false;
    private boolean hasTokenTime() { return tokenTimeSet; }
    private String  tokenTime = "";
    private String  getTokenTime() { return tokenTime; }
    private PushToken setTokenTime(final String value) {                  //   required
        if (value == null) { throw new NullPointerException(); }

        this.tokenTimeSet = true; this.tokenTime = value;
        return this;
    }
    /**
     * After a clear the field is absent again, so the next read() fails the required-field check
     * until it is set once more.
     */
    private PushToken clearTokenTime() { this.tokenTimeSet = false; this.tokenTime = ""; return this; }  //   required

    private boolean appIdSet = false;
    private boolean hasAppId() { return appIdSet; }
    private String  appId = "";
    private String  getAppId() { return appId; }
    private PushToken setAppId(final String value) {                     //   required
        if (value == null) { throw new NullPointerException(); }

        this.appIdSet = true; this.appId = value;
        return this;
    }
    private PushToken clearAppId() { this.appIdSet = false; this.appId = ""; return this; }   //   required

    private boolean metadataSet = false;
    private boolean hasMetadata() { return metadataSet; }
    /**
     * Null until set; writeTo and computeSerializedSize call metadata.read() only under
     * metadataSet.
     */
    private PushMessage2 metadata = null;
    private PushMessage2 getMetadata() { return metadata; }
    private PushToken setMetadata(final PushMessage2 value) {           //   optional
        if (value == null) { throw new NullPointerException(); }

        this.metadataSet = true; this.metadata = value;
        return this;
    }
    private PushToken clearMetadata() { this.metadataSet = false; this.metadata = null; return this; }  //   optional

    private boolean optionsSet = false;
    private boolean hasOptions() { return optionsSet; }
    /**
     * Same null-until-set rule as metadata, tied to optionsSet.
     */
    private SignedPushData options = null;
    private SignedPushData getOptions() { return options; }
    private PushToken setOptions(final SignedPushData value) {              //   optional
        if (value == null) { throw new NullPointerException(); }

        this.optionsSet = true; this.options = value;
        return this;
    }
    private PushToken clearOptions() { this.optionsSet = false; this.options = null; return this; }    //   optional

    private boolean ttlSet = false;
    private boolean hasTtl() { return ttlSet; }
    /**
     * Written as an int32 varint; a negative value is sign-extended to ten bytes on the wire.
     */
    private Integer ttl = 0;
    private Integer getTtl() { return ttl; }
    private PushToken setTtl(final Integer value) {                      //   optional
        if (value == null) { throw new NullPointerException(); }

        this.ttlSet = true; this.ttl = value;
        return this;
    }
    private PushToken clearTtl() { this.ttlSet = false; this.ttl = 0; return this; }       //   optional

    private boolean expireTimeSet = false;
    private boolean hasExpireTime() { return expireTimeSet; }
    /**
     * Written as fixed64, eight bytes whatever the value, unlike the varint ttl.
     */
    private Long expireTime = 0L;
    private Long getExpireTime() { return expireTime; }
    private PushToken setExpireTime(final Long value) {               //   required
        if (value == null) { throw new NullPointerException(); }

        this.expireTimeSet = true; this.expireTime = value;
        return this;
    }
    private PushToken clearExpireTime() { this.expireTimeSet = false; this.expireTime = 0L; return this; }    //   required

    private boolean extraSet = false;
    private boolean hasExtra() { return extraSet; }
    /**
     * Kept as the ByteString that was read and written back unchanged as field 7.
     */
    private ByteString extra = null;
    private ByteString getExtra() { return extra; }
    private PushToken setExtra(final ByteString value) {               //   optional
        if (value == null) { throw new NullPointerException(); }

        this.extraSet = true; this.extra = value;
        return this;
    }
    private PushToken clearExtra() { this.extraSet = false; this.extra = null; return this; }    //   optional
                                  //------------------------------------------------------------------------
                                  // merge
                                  //------------------------------------------------------------------------
                                  private void readFields(final CodedInputStream input) throws IOException {
                                      // Reads until end of input (tag 0), skipping unlisted tags.
                                      // No required-field check is made here, unlike in write().
                                      for (;;) {
                                          int tag = input.readTag();
                                          switch (tag) {
                                              case 0: return;
                                              // break exits only the switch, so the loop reads the
                                              // next tag just as the continue statements in the
                                              // other cases do; a false result from skipField
                                              // returns instead.
                                              default: if (!input.skipField(tag)) { return; }
                                                  break;
                                              // Tag = field number << 3 | wire type: 10 and 18 are
                                              // fields 1 and 2 length-delimited, 26 and 34 fields
                                              // 3 and 4 length-delimited, 40 field 5 varint, 49
                                              // field 6 fixed64 (6 << 3 | 1), 58 field 7
                                              // length-delimited.
                                              case 10: setTokenTime(input.readString());
                                                  continue;
                                              case 18: setAppId(input.readString());
                                                  continue;
                                              // The embedded bytes are copied out and parsed by a
                                              // fresh PushMessage2, whose exceptions propagate and
                                              // end this parse; a second tag 26 replaces the first
                                              // object rather than merging into it.
                                              case 26: { PushMessage2 value = new PushMessage2();
                                                  value.write(input.readBytes().toByteArray());
                                                  setMetadata(value); }
                                                  continue;
                                              // Same pattern for options, with a fresh
                                              // SignedPushData.
                                              case 34: { SignedPushData value = new SignedPushData();
                                                  value.write(input.readBytes().toByteArray());
                                                  setOptions(value); }
                                                  continue;
                                              // readInt32 keeps the low 32 bits of the varint, so
                                              // a value written as a 10-byte negative varint comes
                                              // back as the same int.
                                              case 40: setTtl(input.readInt32());
                                                  continue;
                                              // fixed64 is read as exactly eight little-endian
                                              // bytes into a long; e.g. bytes 01 00 00 00 00 00 00
                                              // 00 give 1.
                                              case 49: setExpireTime(input.readFixed64());
                                                  continue;
                                              // readBytes returns the length-delimited payload as
                                              // a ByteString, stored as is.
                                              case 58: setExtra(input.readBytes());
                                                  continue;
                                          }
                                      }
                                  }
                                  //------------------------------------------------------------------------
                                  // check/equal/initialized
                                  //------------------------------------------------------------------------
                                  private void checkRequiredFields() throws InvalidProtocolBufferException {
                                      // Checked in the order tokenTime, appId, expireTime, and
                                      // only the first missing one is named; metadata, options,
                                      // ttl and extra may be absent.
                                      if (!this.tokenTimeSet) { throw new InvalidProtocolBufferException("missing field: tokenTime"); }
                                      if (!this.appIdSet) { throw new InvalidProtocolBufferException("missing field: appId"); }
                                      if (!this.expireTimeSet) { throw new InvalidProtocolBufferException("missing field: expireTime"); }
                                  }

                                  /**
                                   * Same three tests as checkRequiredFields, returning false
                                   * instead of throwing.
                                   */
                                  private boolean isInitialized() {
                                      if (!this.tokenTimeSet) { return false; }
                                      if (!this.appIdSet) { return false; }
                                      if (!this.expireTimeSet) { return false; }
                                      return true;
                                  }
                                  //------------------------------------------------------------------------
                                  // write/size
                                  //------------------------------------------------------------------------
                                  private void writeTo(final CodedOutputStream output) throws IOException {
                                      // Runs before anything is written, so a record lacking a
                                      // required field yields no bytes at all.
                                      checkRequiredFields();
                                      if (this.tokenTimeSet) { output.writeString(1, this.tokenTime); }
                                      if (this.appIdSet) { output.writeString(2, this.appId); }
                                      // The nested object is serialized on the spot and wrapped as
                                      // a length-delimited field 3; an exception from its read()
                                      // stops this write.
                                      if (this.metadataSet) { output.writeByteArray(3, this.metadata.read()); }
                                      if (this.optionsSet) { output.writeByteArray(4, this.options.read()); }
                                      // e.g. ttl 300 becomes tag byte 40 then varint AC 02, three
                                      // bytes in all; ttl -1 takes eleven.
                                      if (this.ttlSet) { output.writeInt32(5, this.ttl); }
                                      if (this.expireTimeSet) {
                                          // fixed64: tag with wire type 1, then 8 little-endian bytes
                                          output.writeTag(6, 1);
                                          // writeTag(6, 1) produces tag byte 49, the same value
                                          // write() matches for this field; expireTime 1 then
                                          // follows as 01 00 00 00 00 00 00 00.
                                          output.writeRawLittleEndian64(this.expireTime);
                                      }
                                      // writeBytes emits the tag, the length prefix and then the
                                      // ByteString contents.
                                      if (this.extraSet) { output.writeBytes(7, this.extra); }
                                  }

                                  /**
                                   * -1 stands for a size not yet computed.
                                   */
                                  private int memoizedSerializedSize = -1;
                                  private int computeSerializedSize() throws InvalidProtocolBufferException {
                                      int memoizedSize = this.memoizedSerializedSize;
                                      if (memoizedSize != -1) { return memoizedSize; }
                                      memoizedSize = 0;
                                      if (this.tokenTimeSet) {
                                          // Each term must match what writeTo emits for the same
                                          // field, because read() allocates exactly this many
                                          // bytes.
                                          memoizedSize += CodedOutputStream.computeStringSize(1, this.tokenTime);
                                      }
                                      if (this.appIdSet) {
                                          memoizedSize += CodedOutputStream.computeStringSize(2, this.appId);
                                      }
                                      if (this.metadataSet) {
                                          // Nested objects are serialized once here and again in
                                          // writeTo; if the two results differ in length the
                                          // exact-size buffer is mis-sized.
                                          memoizedSize += CodedOutputStream.computeBytesSize(3, ByteString.copyFrom(this.metadata.read()));
                                      }
                                      if (this.optionsSet) {
                                          memoizedSize += CodedOutputStream.computeBytesSize(4, ByteString.copyFrom(this.options.read()));
                                      }
                                      if (this.ttlSet) {
                                          memoizedSize += CodedOutputStream.computeInt32Size(5, this.ttl);
                                      }
                                      if (this.expireTimeSet) {
                                          // computeTagSize(6) is 1, plus 8 payload bytes, so this
                                          // field always costs 9 bytes, matching writeTag(6, 1)
                                          // and the raw 64-bit write.
                                          memoizedSize += CodedOutputStream.computeTagSize(6) + 8;
                                      }
                                      if (this.extraSet) {
                                          // computeBytesSize counts tag, length varint and data,
                                          // e.g. a 3-byte extra adds 1 + 1 + 3 = 5.
                                          memoizedSize += CodedOutputStream.computeBytesSize(7, this.extra);
                                      }
                                      return memoizedSize;
                                  }

                                  //------------------------------------------------------------------------
                                  // byte[]
                                  //------------------------------------------------------------------------
                                  @Override
                                  public final byte[] read() throws InvalidProtocolBufferException {
                                      try {
                                          // The array is exactly the computed size;
                                          // checkNoSpaceLeft then throws IllegalStateException if
                                          // writeTo left bytes unfilled, while writing past the
                                          // end raises OutOfSpaceException, wrapped below as a
                                          // RuntimeException.
                                          final byte[] result = new byte[computeSerializedSize()];
                                          CodedOutputStream output = CodedOutputStream.newInstance(result);
                                          writeTo(output);

                                          output.checkNoSpaceLeft();

                                          return result;
                                      } catch (InvalidProtocolBufferException e) {
                                          // InvalidProtocolBufferException is a subclass of
                                          // IOException, so this clause must come first to let it
                                          // pass unwrapped.
                                          throw e;
                                      } catch (IOException e) {
                                          throw new RuntimeException("Serializing to a byte array threw an IOException (should never happen).", e);
                                      }
                                  }

                                  /**
                                   * Parses data into this object without resetting it: fields
                                   * already set but absent from data keep their values, and
                                   * repeated tags overwrite. A null array fails with
                                   * NullPointerException at data.length.
                                   */
                                  @Override
                                  public final void write(final byte[] data) throws InvalidProtocolBufferException {
                                      try {
                                          // Reads the entire array, from offset 0 to data.length.
                                          final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
                                          for (;;) {
                                              int lenint = input.readTag();
                                              switch (lenint) {
                                                  // Unlisted fields are skipped. End of input (tag 0)
                                                  // and an end-group tag both end the loop.
                                                  // checkLastTagWas(0) tells them apart, so
                                                  // that only a clean end reaches the required-field
                                                  // check.
                                                  case 0:
                                                  default: {
                                                      // break leaves the switch only; the for loop then
                                                      // reads the next tag.
                                                      if (lenint != 0 && input.skipField(lenint)) { break; }
                                                      input.checkLastTagWas(0);
                                                      checkRequiredFields();
                                                      return;
                                                  }

                                                  // Tags match those handled in readFields.
                                                  case 10: setTokenTime(input.readString());
                                                      break;
                                                  case 18: setAppId(input.readString());
                                                      break;
                                                  // Nested metadata is fully parsed before setMetadata
                                                  // stores it, so a nested failure leaves any earlier
                                                  // metadata in place.
                                                  case 26: { PushMessage2 value = new PushMessage2();
                                                      value.write(input.readBytes().toByteArray());
                                                      setMetadata(value); }
                                                      break;
                                                  // Same for options: a failure inside
                                                  // SignedPushData.write leaves any earlier options
                                                  // unchanged.
                                                  case 34: { SignedPushData value = new SignedPushData();
                                                      value.write(input.readBytes().toByteArray());
                                                      setOptions(value); }
                                                      break;
                                                  // The int32 varint goes into the boxed ttl.
                                                  case 40: setTtl(input.readInt32());
                                                      break;
                                                  // Only tag 49 is accepted for field 6; the same
                                                  // field sent as a varint (tag 48) falls to default
                                                  // and is skipped.
                                                  case 49: setExpireTime(input.readFixed64());
                                                      break;
                                                  // The new bytes replace any earlier extra.
                                                  case 58: setExtra(input.readBytes());
                                                      break;
                                              }
                                          }
                                      } catch (InvalidProtocolBufferException e) {
                                          // Parse errors, including a missing required field,
                                          // reach the caller as they are; other IOExceptions are
                                          // wrapped unchecked below.
                                          throw e;
                                      } catch (IOException e) {
                                          throw new RuntimeException("Reading from a byte array threw an IOException (should never happen).", e);
                                      }
                                  }
                              //------------------------------------------------------------------------
    }                             // END PushToken
                              //------------------------------------------------------------------------
