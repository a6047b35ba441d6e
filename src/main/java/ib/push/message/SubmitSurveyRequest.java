package ib.push.message;

import ib.push.proto.base.ByteStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Protobuf message for submitting a survey. It carries a required access token, a required survey
 * key and any number of answers. Each field has its own "Set" flag, so whether a field is present
 * never depends on its stored value.
 */
public final class SubmitSurveyRequest implements ByteStore {

  // required AccessTokenInfo accessToken = 1;
  private boolean accessTokenSet = false;

  private boolean hasAccessToken() {
    return accessTokenSet;
  }

  private AccessTokenInfo accessToken = null;

  private AccessTokenInfo getAccessToken() {
    return accessToken;
  }

  private SubmitSurveyRequest setAccessToken(AccessTokenInfo value) {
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

  /**
   * The default 0 is not sent unless setSurveyKey was called. setSurveyKey(0) marks the field
   * present and writes it.
   */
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
   * Starts as the shared immutable empty list. The adders swap in an ArrayList first, because add
   * on this list would throw UnsupportedOperationException.
   */
  private List<KeyValuePair> answers = Collections.emptyList();

  private int getAnswersCount() {
    return answers.size();
  }

  private List<KeyValuePair> getAnswers() {
    return answers;
  }

  private KeyValuePair getAnswer(int idx) {
    return answers.get(idx);
  }

  /**
   * Only replaces an existing element, so idx must be below getAnswersCount().
   */
  private SubmitSurveyRequest setAnswer(int idx, KeyValuePair value) {
    if (value == null) {
      throw new NullPointerException();
    }
    answers.set(idx, value);
    answersSet = true;
    return this;
  }

  private SubmitSurveyRequest addAnswer(KeyValuePair value) {
    if (value == null) {
      throw new NullPointerException();
    }
    if (answers.isEmpty()) {
      answers = new ArrayList<KeyValuePair>();
    }
    answers.add(value);
    answersSet = true;
    return this;
  }

  private SubmitSurveyRequest addAllAnswers(Iterable<? extends KeyValuePair> values) {
    if (answers.isEmpty()) {
      answers = new ArrayList<KeyValuePair>();
    }
    if (values instanceof Collection) {
      answers.addAll((Collection) values);
    } else {
      for (KeyValuePair value : values) {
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
   * Keys follow the protobuf rule: field number << 3 | wire type. 10 is field 1 length-delimited,
   * 16 is field 2 varint, and 26 is field 3 length-delimited (3 * 8 + 2).
   */
  private void mergeFrom(ib.push.g.a.d input) throws IOException {
    while (true) {
      int tag = input.a();
      switch (tag) {
        // 0 is never a valid key and ends the loop.
        case 0:
          return;
        case 10: {
          AccessTokenInfo value = new AccessTokenInfo();
          value.readFrom(input.h().b());
          // A repeated field 1 replaces the earlier token, so the last one read wins.
          setAccessToken(value);
          break;
        }
        case 16: {
          setSurveyKey(input.e());
          break;
        }
        case 26: {
          KeyValuePair value = new KeyValuePair();
          value.readFrom(input.h().b());
          // Each occurrence of field 3 is appended. Answers keep their wire order, and merging
          // into a filled message adds to the existing list.
          addAnswer(value);
          break;
        }
        default:
          return;

      }
    }
  }

  /**
   * Only the two required fields are checked; an empty answers list is valid.
   */
  private void checkRequiredFields() throws ib.push.g.a.f {
    if (!accessTokenSet) {
      throw new ib.push.g.a.f("missing field: accessToken");
    }
    if (!surveyKeySet) {
      throw new ib.push.g.a.f("missing field: surveyKey");
    }
  }

  /**
   * Same test as checkRequiredFields, but returns false instead of throwing.
   */
  private boolean isInitialized() {
    if (!accessTokenSet) {
      return false;
    }
    if (!surveyKeySet) {
      return false;
    }
    return true;
  }

  private void writeTo(ib.push.g.a.e output) throws IOException {
    // Fails before anything is written, so a message missing a required field never produces
    // partial output.
    checkRequiredFields();
    if (hasAccessToken()) {
      output.a(1, getAccessToken().read());
    }
    if (hasSurveyKey()) {
      output.a(2, getSurveyKey().intValue());
    }
    // Each answer is written as its own field 3 entry, in list order.
    for (KeyValuePair element : getAnswers()) {
      output.a(3, element.read());
    }
  }

  /**
   * -1 means no size is cached; any other value is returned without recomputing.
   */
  private int memoizedSize = -1;

  private int getSerializedSize() throws ib.push.g.a.f {
    int size = memoizedSize;
    if (size != -1) return size;
    size = 0;
    if (hasAccessToken()) {
      size += ib.push.g.a.e.b(1, ib.push.g.a.a.a(getAccessToken().read()));
    }
    if (hasSurveyKey()) {
      size += ib.push.g.a.e.e(2, getSurveyKey().intValue());
    }
    for (KeyValuePair element : getAnswers()) {
      size += ib.push.g.a.e.b(3, ib.push.g.a.a.a(element.read()));
    }
    return size;
  }

  @Override
  public final byte[] read() throws ib.push.g.a.f {
    try {
      // The array is sized by getSerializedSize before writing, so every field writeTo emits must
      // also be counted there.
      int size = getSerializedSize();
      byte[] bytes = new byte[size];
      ib.push.g.a.e output = ib.push.g.a.e.a(bytes);
      writeTo(output);
      output.b();
      return bytes;
    } catch (IOException e) {
      throw new RuntimeException(
        "Serializing to a byte array threw an IOException " +
        "(should never happen).", e);
    }
  }

  @Override
  public final void write(byte[] b) throws ib.push.g.a.f {
    try {
      ib.push.g.a.d input = ib.push.g.a.d.a(b, 0, b.length);
      // Required fields are checked only after the whole buffer is merged, so they may appear
      // anywhere in the input.
      mergeFrom(input);
      input.a(0);
      checkRequiredFields();
    } catch (IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }

}
