/*
 * Carries a survey submission: a required session token, a required int32 survey key and any
 * number of key/value answers, converted to and from protocol buffer bytes through read and write.
 * Every setter is private, so in the shown code the fields are filled only by write, which runs
 * mergeFrom and then requires the token and the key. read measures with getSerializedSize, then
 * writes the token, the key and each answer as its own field-3 record. An empty answer list is
 * valid and writes nothing.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class SubmitSurveyRequest implements ByteStore {

  // required AccessTokenInfo accessToken = 1;
  private boolean accessTokenSet = false;

  private boolean hasAccessToken() {
    return accessTokenSet;
  }

  private AppSessionInfo accessToken = null;

  private AppSessionInfo getAccessToken() {
    return accessToken;
  }

  private SubmitSurveyRequest setAccessToken(AppSessionInfo value) {
    if (value == null) {
      throw new NullPointerException();
    }
    accessTokenSet = true;
    accessToken = value;
    return this;
  }

  private SubmitSurveyRequest clearAccessToken() {
    accessTokenSet = false;
    accessToken = null;
    return this;
  }

  // required int32 surveyKey = 2;
  private boolean surveyKeySet = false;

  private boolean hasSurveyKey() {
    return surveyKeySet;
  }

  private Integer surveyKey = 0;

  private Integer getSurveyKey() {
    return surveyKey;
  }

  private SubmitSurveyRequest setSurveyKey(Integer value) {
    if (value == null) {
      throw new NullPointerException();
    }
    surveyKeySet = true;
    surveyKey = value;
    return this;
  }

  private SubmitSurveyRequest clearSurveyKey() {
    surveyKeySet = false;
    surveyKey = 0;
    return this;
  }

  // repeated KeyValuePair answers = 3;
  private boolean answersSet = false;

  private boolean hasAnswers() {
    return answersSet;
  }

  /**
   * Starts as the shared immutable empty list. addAnswer and addAllAnswers swap in a new ArrayList
   * while it is empty, because adding to the empty list would throw.
   */
  private List<KeyValue> answers = Collections.emptyList();

  private int getAnswersCount() {
    return answers.size();
  }

  private List<KeyValue> getAnswers() {
    return answers;
  }

  private KeyValue getAnswer(int idx) {
    return answers.get(idx);
  }

  private SubmitSurveyRequest setAnswer(int idx, KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    answers.set(idx, value);
    answersSet = true;
    return this;
  }

  private SubmitSurveyRequest addAnswer(KeyValue value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (answers.isEmpty()) {
      answers = new ArrayList<KeyValue>();
    }
    answers.add(value);
    // answersSet records that an add happened, but neither checkRequiredFields nor writeTo
    // consults it; output depends only on the list contents.
    answersSet = true;
    return this;
  }

  private SubmitSurveyRequest addAllAnswers(Iterable<? extends KeyValue> values) {
    if (answers.isEmpty()) {
      answers = new ArrayList<KeyValue>();
    }
    // A Collection is appended with one addAll; any other Iterable is walked element by element.
    if (values instanceof Collection) {
      answers.addAll((Collection) values);
    } else {
      for (KeyValue value : values) {
        answers.add(value);
      }
    }
    answersSet = true;
    return this;
  }

  private SubmitSurveyRequest clearAnswers() {
    answers = Collections.emptyList();
    answersSet = false;
    return this;
  }

  /**
   * Tag 10 is field 1 length-delimited, 16 is field 2 varint and 26 is field 3 length-delimited.
   * Unknown tags are skipped, and an end-group tag stops the loop.
   */
  private void mergeFrom(com.google.protobuf.CodedInputStream input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return;
        case 10: {
          AppSessionInfo value = new AppSessionInfo();
          value.write(input.readBytes().toByteArray());
          setAccessToken(value);
          break;
        }
        case 16: {
          setSurveyKey(input.readInt32());
          break;
        }
        // Field 3 may repeat. Each record is parsed into a new KeyValue and appended, so three
        // answer records on the wire give a list of three in arrival order.
        case 26: {
          KeyValue value = new KeyValue();
          value.write(input.readBytes().toByteArray());
          addAnswer(value);
          break;
        }
        default:
          if (!input.skipField(tag)) {
            return;
          }
          break;

      }
    }
  }

  /**
   * Checks the token before the key, so when both are missing the error names accessToken.
   */
  private void checkRequiredFields() throws com.google.protobuf.InvalidProtocolBufferException {
    if (!accessTokenSet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: accessToken");
    }
    if (!surveyKeySet) {
      throw new com.google.protobuf.InvalidProtocolBufferException("missing field: surveyKey");
    }
  }

  private boolean isInitialized() {
    if (!accessTokenSet) {
      return false;
    }
    if (!surveyKeySet) {
      return false;
    }
    return true;
  }

  private void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
    checkRequiredFields();
    if (hasAccessToken()) {
      output.writeByteArray(1, getAccessToken().read());
    }
    if (hasSurveyKey()) {
      output.writeInt32(2, getSurveyKey().intValue());
    }
    // List order is wire order, and each answer is serialized by its own read.
    for (KeyValue element : getAnswers()) {
      output.writeByteArray(3, element.read());
    }
  }

  private int memoizedSize = -1;

  private int getSerializedSize() throws com.google.protobuf.InvalidProtocolBufferException {
    int size = memoizedSize;
    if (size != -1) return size;
    size = 0;
    if (hasAccessToken()) {
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(1, com.google.protobuf.ByteString.copyFrom(getAccessToken().read()));
    }
    if (hasSurveyKey()) {
      // int32 values go out as varints with negatives sign-extended, so key 5 costs 1 + 1 = 2
      // bytes while -1 costs 1 + 10 = 11.
      size += com.google.protobuf.CodedOutputStream.computeInt32Size(2, getSurveyKey().intValue());
    }
    for (KeyValue element : getAnswers()) {
      // Each answer is serialized once here to measure it and again in writeTo. Both passes must
      // yield the same length for checkNoSpaceLeft in read to pass.
      size += com.google.protobuf.CodedOutputStream.computeBytesSize(3, com.google.protobuf.ByteString.copyFrom(element.read()));
    }
    return size;
  }

  @Override
  public final byte[] read() throws com.google.protobuf.InvalidProtocolBufferException {
    // Computes the exact size, writes into a buffer of that size and fails on any leftover space.
    // InvalidProtocolBufferException passes through unchanged, while other IOExceptions become
    // RuntimeException.
    try {
      int size = getSerializedSize();
      byte[] bytes = new byte[size];
      com.google.protobuf.CodedOutputStream output = com.google.protobuf.CodedOutputStream.newInstance(bytes);
      writeTo(output);
      output.checkNoSpaceLeft();
      return bytes;
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Serializing to a byte array threw an IOException " +
        "(should never happen).", e);
    }
  }

  @Override
  public final void write(byte[] b) throws com.google.protobuf.InvalidProtocolBufferException {
    // Parsing merges into existing state. Answers from earlier calls stay and new ones are
    // appended after them, while the token and key are replaced when the bytes contain them.
    try {
      com.google.protobuf.CodedInputStream input = com.google.protobuf.CodedInputStream.newInstance(b, 0, b.length);
      mergeFrom(input);
      input.checkLastTagWas(0);
      checkRequiredFields();
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      throw e;
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }

}
