/*
 * Decodes and encodes a reply carrying a required StatusResponse as field 1 and an optional nested
 * DeviceInfo as field 2, through the ByteStore read and write methods; callers get the results
 * through the two public getters. Both fields are length-delimited nested messages. Parsing
 * extracts each field's bytes and passes them to the nested type's write, and encoding writes each
 * nested read() output with its tag and length. Only responseCode is required, so an encoding
 * without field 2 passes the presence check.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class TokenResponse implements ByteStore {

  private boolean hasResponseCode;
  private StatusResponse responseCode;

  /**
   * Presence flag for the optional token; while false, token is null and field 2 is left out of
   * the encoding.
   */
  private boolean hasToken;

 private DeviceInfo token;

  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private boolean hasResponseCode() {
    return hasResponseCode;
  }
  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
 public final StatusResponse getResponseCode() {
    // Returns null until a parse or setter supplies field 1; after write returns normally it is
    // set, since checkInitialized requires it.
    return responseCode;
  }
  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private TokenResponse setResponseCode(StatusResponse value) {
    if (value == null) {
      throw new NullPointerException();
    }
    hasResponseCode = true;
    responseCode = value;
    return this;
  }
  /**
   * <code>required .StatusResponse responseCode = 1;</code>
   */
  private TokenResponse clearResponseCode() {
    hasResponseCode = false;
    responseCode = null;
    return this;
  }


  /**
   * <code>optional .DeviceInfo token = 2;</code>
   */
  private boolean hasToken() {
    return hasToken;
  }
  /**
   * <code>optional .DeviceInfo token = 2;</code>
   */
 public final DeviceInfo getToken() {
    // Returns null when field 2 was absent from the parsed bytes, so callers must check the result
    // before use.
    return token;
  }
  /**
   * <code>optional .DeviceInfo token = 2;</code>
   */
  private TokenResponse setToken(DeviceInfo value) {
    if (value == null) {
      throw new NullPointerException();
    }
    hasToken = true;
    token = value;
    return this;
  }
  /**
   * <code>optional .DeviceInfo token = 2;</code>
   */
  private TokenResponse clearToken() {
    hasToken = false;
    token = null;
    return this;
  }


  private void mergeFromStream(
      final CodedInputStream input
  ) throws IOException {
    while (true) {
      final int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        // StatusResponse responseCode = 1;
        case 0xa: {
          // Fields 1 and 2 share wire type 2, so tags 0xa ((1 << 3) | 2) and 0x12 ((2 << 3) | 2)
          // differ only in field number.
          final StatusResponse value = new StatusResponse();
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
        // DeviceInfo token = 2;
        case 0x12: {
          // A new DeviceInfo is parsed for each occurrence, so a repeated field 2 keeps only the
          // last one.
          final DeviceInfo value = new DeviceInfo();
          value.write(input.readBytes().toByteArray());
          setToken(value);
          break;
        }
        // Other tags are skipped and not kept; false from skipField ends parsing at an end-group
        // tag.
        default:
          if (!input.skipField(tag)) {
            return;
          }
          break;
      }
    }
  }

  /**
   * Checks whether all required fields are present.
   *
   * @throws InvalidProtocolBufferException if any required fields are missing
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
    // Only responseCode is enforced; token may be absent.
    if (!hasResponseCode) {
      throw new InvalidProtocolBufferException("missing field: responseCode");
    }
  }

  private boolean isInitialized() {
    if (!hasResponseCode) {
      return false;
    }

    return true;
  }

  private void writeToStream(final CodedOutputStream output)
      throws IOException {
    checkInitialized();
    if (hasResponseCode) {
      output.writeByteArray(1, responseCode.read());
    }
    // hasToken guards the optional field, so an absent token writes nothing and is never
    // dereferenced.
    if (hasToken) {
      output.writeByteArray(2, token.read());
    }
  }

  // serializedSizeCache
  private int cachedSize = -1;

  private int getSerializedSize() throws InvalidProtocolBufferException {
    int size = cachedSize;
    if (size != -1) {
      return size;
    }

    size = 0;
    if (hasResponseCode) {
      size += CodedOutputStream.computeBytesSize(1, /* message */ByteString.copyFrom(responseCode.read()));
    }
    if (hasToken) {
      size += CodedOutputStream.computeBytesSize(2, /* message */ByteString.copyFrom(token.read()));
    }

    return size;
  }

  /**
   * Serializes the message to a byte array and returns it.
   *
   * @return the serialized data in a byte array
   */
  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      int size = cachedSize;
      if (size == -1) {

        size = 0;
        if (hasResponseCode) {
          // Sizing calls each nested read(); a 4-byte StatusResponse encoding and a 10-byte
          // DeviceInfo encoding give (1 + 1 + 4) + (1 + 1 + 10) = 18 bytes.
          size += CodedOutputStream.computeBytesSize(1, /* message */ByteString.copyFrom(responseCode.read()));
        }
        if (hasToken) {
          size += CodedOutputStream.computeBytesSize(2, /* message */ByteString.copyFrom(token.read()));
        }

      }
      final byte[] result = new byte[size];
      final CodedOutputStream output = CodedOutputStream.newInstance(result);
      checkInitialized();
      if (hasResponseCode) {
        output.writeByteArray(1, responseCode.read());
      }
      if (hasToken) {
        output.writeByteArray(2, token.read());
      }
      // Throws if fewer bytes were written than the computed size, so the returned array is always
      // exactly full.
      output.checkNoSpaceLeft();
      return result;
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException(
          "Serializing to a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }

  /**
   * Parse {@code input} as a TokenResponse message and checks that all
   * required fields are present.
   */
  @Override
  public final void write(byte[] input) throws InvalidProtocolBufferException {
    try {
      final CodedInputStream codedInput =
          CodedInputStream.newInstance(input, 0, input.length);
      mergeFromStream(codedInput);
      // Fails if parsing stopped on an end-group tag instead of at end of input.
      codedInput.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (final IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
