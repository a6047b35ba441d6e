/*
 * Holds a push request as protobuf fields numbered 1 to 11, each with its own presence flag, and
 * converts it to and from wire bytes through the ByteStore methods read and write. write parses
 * bytes in mergeFrom, which sends each tag to a setter, and then requires the access token and
 * device type. read sizes the message with getSerializedSize, fills a byte array of exactly that
 * length with writeTo, and checks that the array is full. Nested messages travel as
 * length-delimited bytes that come from their own read and are decoded by their own write.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.Collection;

public final class PushRequest2 implements ByteStore{
  // required AppSessionInfo accessToken = 1;
  private boolean hasAccessToken;
  private boolean hasAccessToken() { return hasAccessToken;}
     private AppSessionInfo accessToken = null;
  private AppSessionInfo getAccessToken() {
    return accessToken;
  }
  /**
   * Null is rejected so that a set presence flag never stands for a null value; each setX and
   * addTag method below follows the same rule.
   */
  public final PushRequest2 setAccessToken(AppSessionInfo accessToken) {
    if (accessToken == null) {
      throw new NullPointerException();
    }
    hasAccessToken = true;
    this.accessToken = accessToken;
    return this;
  }
  /**
   * After clearing, checkInitialized fails until an access token is set again, because field 1 is
   * required.
   */
  private PushRequest2 clearAccessToken() {
    hasAccessToken = false;
    accessToken = null;
    return this;
  }
  
  // optional DeviceTokenMessage userInfo = 2;
  private boolean hasUserInfo;
  private boolean hasUserInfo() { return hasUserInfo;}
     private DeviceTokenMessage userInfo = null;
  private DeviceTokenMessage getUserInfo() {
    return userInfo;
  }
  private PushRequest2 setUserInfo(DeviceTokenMessage userInfo) {
    if (userInfo == null) {
      throw new NullPointerException();
    }
    hasUserInfo = true;
    this.userInfo = userInfo;
    return this;
  }
  private PushRequest2 clearUserInfo() {
    hasUserInfo = false;
    userInfo = null;
    return this;
  }
  
  // optional RegistrationIdRequest pushInfo = 3;
  private boolean hasPushInfo;
  private boolean hasPushInfo() { return hasPushInfo;}
     private RegistrationIdRequest pushInfo = null;
  private RegistrationIdRequest getPushInfo() {
    return pushInfo;
  }
  public final PushRequest2 setPushInfo(RegistrationIdRequest pushInfo) {
    if (pushInfo == null) {
      throw new NullPointerException();
    }
    hasPushInfo = true;
    this.pushInfo = pushInfo;
    return this;
  }
  private PushRequest2 clearPushInfo() {
    hasPushInfo = false;
    pushInfo =  null;
    return this;
  }
  
  // optional RegisterRequest clientInfo = 4;
  private boolean hasClientInfo;
  private boolean hasClientInfo() {return hasClientInfo;}
     private RegisterRequest clientInfo = null;
  private RegisterRequest getClientInfo() {
    return clientInfo;
  }
  public final PushRequest2 setClientInfo(RegisterRequest clientInfo) {
    if (clientInfo == null) {
      throw new NullPointerException();
    }
    hasClientInfo = true;
    this.clientInfo = clientInfo;
    return this;
  }
  private PushRequest2 clearClientInfo() {
    hasClientInfo = false;
    clientInfo = null;
    return this;
  }
  
  // optional int32 sequence = 5;
  private boolean hasSequence;
  private boolean hasSequence() {return hasSequence;}
  /**
   * 0 is only what getSequence returns while unset; writeTo checks hasSequence, so an explicitly
   * set 0 is still written.
   */
  private Integer sequence = 0;
  private Integer getSequence() {
    return sequence;
  }
  public final PushRequest2 setSequence(Integer sequence) {
    if (sequence == null) {
      throw new NullPointerException();
    }
    hasSequence = true;
    this.sequence = sequence;
    return this;
  }
  private PushRequest2 clearSequence() {
    hasSequence = false;
    sequence = 0;
    return this;
  }
  
  // optional string deviceId = 6;
  private boolean hasDeviceId;
  private boolean hasDeviceId() {return hasDeviceId;}
  private String deviceId = "";
  private String getDeviceId() {
    return deviceId;
  }
  public final PushRequest2 setDeviceId(String deviceId) {
    if (deviceId == null) {
      throw new NullPointerException();
    }
    hasDeviceId = true;
    this.deviceId = deviceId;
    return this;
  }
  private PushRequest2 clearDeviceId() {
    hasDeviceId = false;
    deviceId = "";
    return this;
  }
  
  // optional bool sandbox = 7;
  private boolean hasSandbox;
  private boolean hasSandbox() {return hasSandbox;}
  private Boolean sandbox = false;
  private Boolean getSandbox() {
    return sandbox;
  }
  public final PushRequest2 setSandbox(Boolean sandbox) {
    if (sandbox == null) {
      throw new NullPointerException();
    }
    hasSandbox = true;
    this.sandbox = sandbox;
    return this;
  }
  private PushRequest2 clearSandbox() {
    hasSandbox = false;
    sandbox = false;
    return this;
  }
  
  // optional bool silent = 8;
  private boolean hasSilent;
  private boolean hasSilent() {return hasSilent;}
  private Boolean silent = false;
  private Boolean getSilent() {
    return silent;
  }
  public final PushRequest2 setSilent(Boolean silent) {
    if (silent == null) {
      throw new NullPointerException();
    }
    hasSilent = true;
    this.silent = silent;
    return this;
  }
  private PushRequest2 clearSilent() {
    hasSilent = false;
    silent = false;
    return this;
  }
  
  // required ClientType deviceType = 9;
  private boolean hasDeviceType;
  private boolean hasDeviceType() {return hasDeviceType;}
     private ClientType deviceType = null;
  private ClientType getDeviceType() {
    return deviceType;
  }
  public final PushRequest2 setDeviceType(ClientType deviceType) {
    if (deviceType == null) {
      throw new NullPointerException();
    }
    hasDeviceType = true;
    this.deviceType = deviceType;
    return this;
  }
  private PushRequest2 clearDeviceType() {
    hasDeviceType = false;
    deviceType = null;
    return this;
  }

  // repeated KeyValuePair tags = 10;
  private boolean hasTags;
  private boolean hasTags() {return hasTags;}
  /**
   * Starts as the shared immutable empty list; addTag and addAllTags swap in an ArrayList before
   * their first add, because adding to the empty list would throw UnsupportedOperationException.
   */
  private java.util.List<KeyValue> tags = java.util.Collections.emptyList();
  private int getTagsCount() { return tags.size(); }
  private java.util.List<KeyValue>  getTagsList() {
    return tags;
  }
  private KeyValue getTag(int index) {
    return tags.get(index);
  }
  /**
   * Replaces an existing element, so index must lie in 0 to getTagsCount() - 1; it cannot succeed
   * while the list has no elements.
   */
  private PushRequest2 setTag(
      int index, KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    tags.set(index, value);
    hasTags = true;
    return this;
  }
  public final PushRequest2 addTag(KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Only the first add allocates; clearTags puts the immutable empty list back, so the next add
    // allocates again.
    if (tags.isEmpty()) {
      tags = new java.util.ArrayList<KeyValue>();
    }
    tags.add(value);
    hasTags = true;
    return this;
  }
  /**
   * Elements are appended as given, with no null check, and hasTags becomes true even when values
   * is empty.
   */
  private PushRequest2 addAllTags(
      Iterable<? extends KeyValue> values) {
    if (tags.isEmpty()) {
      tags = new java.util.ArrayList<KeyValue>();
    }
    // A Collection is appended with one addAll call; any other Iterable is walked one element at a
    // time.
    if (values instanceof Collection) {
    	tags.addAll((Collection<KeyValue>)values);
    } else {
        for (KeyValue i: values) {
          tags.add(i);
        }	
    }
    hasTags = true;
    return this;
  }
  private PushRequest2 clearTags() {
    tags = java.util.Collections.emptyList();
    hasTags = false;
    return this;
  }
  
  // optional string message = 11;
  private boolean hasMessage;
  private boolean hasMessage() {return hasMessage;}
  private String message = "";
  private String getMessage() {
    return message;
  }
  public final PushRequest2 setMessage(String message) {
    if (message == null) {
      throw new NullPointerException();
    }
    hasMessage = true;
    this.message = message;
    return this;
  }
  private PushRequest2 clearMessage() {
    hasMessage = false;
    message = "";
    return this;
  }
  
  /**
   * Reads tags until the end of input. A singular field seen twice keeps its last value, repeated
   * field 10 appends, and values already held before the call stay unless overwritten.
   */
  private void mergeFrom(CodedInputStream input) throws IOException {
    while(true) {
      // each tag is (field number << 3) | wire type
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        // 10 = (1 << 3) | 2: field 1 as length-delimited bytes, which a fresh AppSessionInfo
        // decodes; 18, 26 and 34 below follow the same pattern for fields 2 to 4.
        case 10: {
          AppSessionInfo value = new AppSessionInfo();
          value.write(input.readBytes().toByteArray());
          setAccessToken(value);
          break;
        }
        case 18: {
          DeviceTokenMessage value = new DeviceTokenMessage();
          value.write(input.readBytes().toByteArray());
          setUserInfo(value);
          break;
        }
        case 26: {
          RegistrationIdRequest value = new RegistrationIdRequest();
          value.write(input.readBytes().toByteArray());
          setPushInfo(value);
          break;
        }
        case 34: {
          RegisterRequest value = new RegisterRequest();
          value.write(input.readBytes().toByteArray());
          setClientInfo(value);
          break;
        }
        // 40 = (5 << 3) | 0 is a varint; 50 is field 6 and 90 is field 11 as length-delimited
        // strings, while 56 and 64 are varint bools for fields 7 and 8.
        case 40: {
          setSequence(input.readInt32());
          break;
        }
        case 50: {
          setDeviceId(input.readString());
          break;
        }
        case 56: {
          setSandbox(input.readBool());
          break;
        }
        case 64: {
          setSilent(input.readBool());
          break;
        }
        // 72 = (9 << 3) | 0. An enum number ClientType does not know is a parse error.
        case 72: {
          int rawValue = input.readEnum();
          ClientType value = ClientType.forNumber(rawValue);
          if (value == null) {
            throw new InvalidProtocolBufferException("unknown value for field: deviceType");
          }
          setDeviceType(value);
          break;
        }
        // 82 = (10 << 3) | 2; each occurrence adds one more tag through addTag.
        case 82: {
          KeyValue value = new KeyValue();
          value.write(input.readBytes().toByteArray());
          addTag(value);
          break;
        }
        case 90: {
          setMessage(input.readString());
          break;
        }
        // Any other field is skipped.
        default:
          // skipField returns false on an end-group tag, which ends this message; write then
          // rejects it through checkLastTagWas(0).
          if (!input.skipField(tag)) {
            return;
          }
          break;
      }
    }
  }
  

  /**
   * Only accessToken and deviceType are required; any missing optional field is fine.
   */
  private void checkInitialized() throws InvalidProtocolBufferException {
   
    if (!hasAccessToken()) {
      throw new InvalidProtocolBufferException(
          "missing field: accessToken");
    }
    
    
    if (!hasDeviceType()) {
      throw new InvalidProtocolBufferException(
          "missing field: deviceType");
    }
    
    
  }
  /**
   * Applies the same two required-field rules as checkInitialized, returning false where that
   * method throws.
   */
  private boolean isInitialized() {
    
    if (!hasAccessToken()) {
      return false;
    }
    
    
    if (!hasDeviceType()) {
      return false;
    }
    
    
    return true;
  }
  
  /**
   * Checks required fields first, so an incomplete message fails before any byte is written.
   * Fields go out in ascending number order, each only when its presence flag is set.
   */
  private void writeTo(CodedOutputStream output)
                      throws IOException {
    checkInitialized();
    
    if (hasAccessToken()) {
      output.writeByteArray(1, accessToken.read());
    }
    
    if (hasUserInfo()) {
      output.writeByteArray(2, userInfo.read());
    }
    
    if (hasPushInfo()) {
      output.writeByteArray(3, pushInfo.read());
    }
    
    if (hasClientInfo()) {
      output.writeByteArray(4, clientInfo.read());
    }
    
    if (hasSequence()) {
      output.writeInt32(5, sequence);
    }
    
    if (hasDeviceId()) {
      output.writeString(6, deviceId);
    }
    
    // Presence, not value, decides this: an explicitly set false is still written as field 7 with
    // value 0, taking two bytes.
    if (hasSandbox()) {
      output.writeBool(7, sandbox);
    }
    
    if (hasSilent()) {
      output.writeBool(8, silent);
    }
    
    if (hasDeviceType()) {
      output.writeEnum(9, deviceType.getNumber());
    }
    
    // Tags are written by walking the list, not by checking hasTags; each element becomes its own
    // field 10 entry.
    for (KeyValue element : tags) {
      output.writeByteArray(10, element.read());
    }
    
    if (hasMessage()) {
      output.writeString(11, message);
    }
    
  }
  
  private int memoizedSize = -1;
  /**
   * Adds up the encoded size of each present field, tag bytes included; nested messages are
   * serialized here with read and serialized again in writeTo.
   */
  private int getSerializedSize() throws InvalidProtocolBufferException {
    int size = memoizedSize;
    if (size != -1) return size;
    
    size = 0;
    if (hasAccessToken()) {
      size += CodedOutputStream
        .computeBytesSize(1, ByteString.copyFrom(accessToken.read()));
    }
    
    if (hasUserInfo()) {
      size += CodedOutputStream
        .computeBytesSize(2, ByteString.copyFrom(userInfo.read()));
    }
    
    if (hasPushInfo()) {
      size += CodedOutputStream
        .computeBytesSize(3, ByteString.copyFrom(pushInfo.read()));
    }
    
    if (hasClientInfo()) {
      size += CodedOutputStream
        .computeBytesSize(4, ByteString.copyFrom(clientInfo.read()));
    }
    
    // For example, sequence 5 costs 2 bytes (1 tag byte plus 1 varint byte), while a negative
    // sequence costs 11, because a negative int32 is encoded as a 10-byte varint.
    if (hasSequence()) {
      size += CodedOutputStream
        .computeInt32Size(5, sequence);
    }
    
    if (hasDeviceId()) {
      size += CodedOutputStream
        .computeStringSize(6, deviceId);
    }
    
    if (hasSandbox()) {
      size += CodedOutputStream
        .computeBoolSize(7, sandbox);
    }
    
    if (hasSilent()) {
      size += CodedOutputStream
        .computeBoolSize(8, silent);
    }
    
    if (hasDeviceType()) {
      size += CodedOutputStream
        .computeEnumSize(9, deviceType.getNumber());
    }
    
    for (KeyValue element : tags) {
      size += CodedOutputStream
        .computeBytesSize(10, ByteString.copyFrom(element.read()));
    }
    
    if (hasMessage()) {
      size += CodedOutputStream
        .computeStringSize(11, message);
    }
    
    return size;
  }
  

  @Override
  public final byte[] read() 
      throws InvalidProtocolBufferException {
    try {
      // The array is sized up front, so writeTo has to produce exactly getSerializedSize() bytes.
      byte[] result =
        new byte[getSerializedSize()];
      CodedOutputStream output =
        CodedOutputStream.newInstance(result);
      writeTo(output);
      // Throws if writeTo wrote fewer bytes than the computed size, so a mismatch between sizing
      // and writing cannot go unnoticed.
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
  public final void write(byte[] input)
            throws InvalidProtocolBufferException {
    try {
      CodedInputStream instream =
        CodedInputStream.newInstance(input, 0, input.length);
      // Merges into the current state rather than resetting it, so tags already held stay and new
      // tags are appended after them.
      mergeFrom(instream);
      // Fails if parsing stopped at an end-group tag rather than at the end of the data.
      instream.checkLastTagWas(0);
      // Runs after parsing, so the required fields may arrive in any order or position in the
      // bytes.
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
          "Reading from a byte array threw an IOException " +
          "(should never happen).", e);
    }
  }
}
