/*
 * Carries a registration request with five required fields, a nested DeviceInfo and four strings,
 * and converts it to and from wire bytes through the ByteStore pair read and write. The public
 * setters fill the fields and raise their has-flags. read checks that all five are present, sizes
 * the output by serializing the nested DeviceInfo, and writes the fields in number order, with
 * DeviceInfo embedded as a length-delimited byte field. write parses through mergeFrom, which
 * sends every field through those same setters and rebuilds DeviceInfo by calling its write on the
 * embedded bytes, then requires all five fields.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PushRegisterRequest implements ByteStore {
  // required .DeviceInfo pcToken = 1;
  private boolean hasPcToken = false;
  private boolean hasPcToken() { return hasPcToken; }

  private DeviceInfo pcToken = null;
  private DeviceInfo getPcToken() { return pcToken; }

  public final PushRegisterRequest setPcToken(DeviceInfo value) {
    // Null is refused so that hasPcToken is true only with a real object, since writeTo and
    // getSerializedSize call pcToken.read().
    if (value == null) { throw new NullPointerException(); }
    hasPcToken = true;
    pcToken = value;
    return this;
  }

  
  private PushRegisterRequest clearPcToken() {
    hasPcToken = false;
    pcToken = null;
    return this;
  }

  // required string appId = 2;
  private boolean hasAppId = false;
  private boolean hasAppId() { return hasAppId; }

  private String appId = "";
  private String getAppId() { return appId; }

  public final PushRegisterRequest setAppId(String value) {
    if (value == null) { throw new NullPointerException(); }
    hasAppId = true;
    appId = value;
    return this;
  }

  
  private PushRegisterRequest clearAppId() {
    hasAppId = false;
    appId = "";
    return this;
  }

  // required string appSecret = 3;
  private boolean hasAppSecret = false;
  private boolean hasAppSecret() { return hasAppSecret; }

  private String appSecret = "";
  private String getAppSecret() { return appSecret; }

  public final PushRegisterRequest setAppSecret(String value) {
    if (value == null) { throw new NullPointerException(); }
    hasAppSecret = true;
    appSecret = value;
    return this;
  }

  
  private PushRegisterRequest clearAppSecret() {
    hasAppSecret = false;
    appSecret = "";
    return this;
  }

  // required string pushUuid = 4;
  private boolean hasPushUuid = false;
  private boolean hasPushUuid() { return hasPushUuid; }

  private String pushUuid = "";
  private String getPushUuid() { return pushUuid; }

  public final PushRegisterRequest setPushUuid(String value) {
    if (value == null) { throw new NullPointerException(); }
    hasPushUuid = true;
    pushUuid = value;
    return this;
  }

  
  private PushRegisterRequest clearPushUuid() {
    hasPushUuid = false;
    pushUuid = "";
    return this;
  }

  // required string packageName = 5;
  private boolean hasPackageName = false;
  private boolean hasPackageName() { return hasPackageName; }

  private String packageName = "";
  private String getPackageName() { return packageName; }

  public final PushRegisterRequest setPackageName(String value) {
    if (value == null) { throw new NullPointerException(); }
    hasPackageName = true;
    packageName = value;
    return this;
  }

  
  private PushRegisterRequest clearPackageName() {
    hasPackageName = false;
    packageName = "";
    return this;
  }

  /**
   * All five tags are length-delimited (wire type 2): 10, 18, 26, 34 and 42 are fields 1 to 5, for
   * example 34 = 4<<3 | 2; other tags are skipped.
   */
  private void mergeFrom(CodedInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        default: {
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        case 10: {
          // A fresh DeviceInfo is built for every occurrence of field 1, so a repeated field
          // replaces the earlier one instead of merging; a parse error in the nested bytes
          // propagates out of write.
          DeviceInfo value = new DeviceInfo();
          value.write(input.readBytes().toByteArray());
          setPcToken(value);
          break;
        }
        case 18: {
          // String fields go through the public setters, which set the has-flag just as a caller's
          // set would.
          setAppId(input.readString());
          break;
        }
        case 26: {
          setAppSecret(input.readString());
          break;
        }
        case 34: {
          setPushUuid(input.readString());
          break;
        }
        case 42: {
          setPackageName(input.readString());
          break;
        }
      }
    }
  }

  /**
   * Fields are checked in number order, and only the first missing one is named in the exception.
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
    if (!hasPcToken) {
      throw new InvalidProtocolBufferException("missing field: pcToken");
    }
    if (!hasAppId) {
      throw new InvalidProtocolBufferException("missing field: appId");
    }
    if (!hasAppSecret) {
      throw new InvalidProtocolBufferException("missing field: appSecret");
    }
    if (!hasPushUuid) {
      throw new InvalidProtocolBufferException("missing field: pushUuid");
    }
    if (!hasPackageName) {
      throw new InvalidProtocolBufferException("missing field: packageName");
    }
  }

  private boolean isInitialized() {
    if (!hasPcToken) { return false; }
    if (!hasAppId) { return false; }
    if (!hasAppSecret) { return false; }
    if (!hasPushUuid) { return false; }
    if (!hasPackageName) { return false; }
    return true;
  }

  private void writeTo(CodedOutputStream output) throws IOException {
    checkInitialized();
    if (hasPcToken) {
      // writeByteArray writes tag 10, the length prefix and then the bytes DeviceInfo.read
      // returns; a DeviceInfo missing its own required fields throws from here.
      output.writeByteArray(1, this.pcToken.read());
    }
    if (hasAppId) {
      output.writeString(2, this.appId);
    }
    if (hasAppSecret) {
      output.writeString(3, this.appSecret);
    }
    if (hasPushUuid) {
      output.writeString(4, this.pushUuid);
    }
    if (hasPackageName) {
      output.writeString(5, this.packageName);
    }
  }

  private int memoizedSize = -1;
  private int getSerializedSize() throws InvalidProtocolBufferException {
    if (memoizedSize != -1) {
      return memoizedSize;
    }
    int size = 0;
    if (hasPcToken) {
      // DeviceInfo is serialized here and again in writeTo, so its read runs twice per call to
      // read and must give bytes of equal length both times for the buffer to match.
      size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(this.pcToken.read()));
    }
    if (hasAppId) {
      size += CodedOutputStream.computeStringSize(2, this.appId);
    }
    if (hasAppSecret) {
      size += CodedOutputStream.computeStringSize(3, this.appSecret);
    }
    if (hasPushUuid) {
      size += CodedOutputStream.computeStringSize(4, this.pushUuid);
    }
    if (hasPackageName) {
      size += CodedOutputStream.computeStringSize(5, this.packageName);
    }
    return size;
  }

  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
	  try {
		    // The array is exactly the computed size, and checkNoSpaceLeft confirms that writeTo
		    // filled it completely.
		    final byte[] result = new byte[getSerializedSize()];
		    final CodedOutputStream output = CodedOutputStream.newInstance(result);
		    writeTo(output);
		    output.checkNoSpaceLeft();
		    return result;
		  } catch (InvalidProtocolBufferException e) {
		    throw e;
		  } catch (IOException e) {
		    throw new RuntimeException(
		        "Serializing to a byte array threw an IOException " +
		        "(should never happen).", e);
		  }
  }

  @Override
  public final void write(byte[] data)
  throws InvalidProtocolBufferException {
    try {
      // Parsing merges into the current fields, so values set earlier and absent from data are
      // kept.
      final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
      mergeFrom(input);
      // Parsing must have stopped at tag 0, the end of input, and not at an end-group tag.
      input.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
