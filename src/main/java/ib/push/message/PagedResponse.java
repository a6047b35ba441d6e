/*
 * Decodes and re-encodes a protobuf-wire message holding a required status submessage (field 1)
 * and a repeated list of result submessages (field 2); only the status, the item count and indexed
 * item access are public, next to the ByteStore read/write pair. write(byte[]) runs mergeFrom,
 * which appends one ResultDetail per field-2 block in input order, then demands that the status is
 * present. read() sizes, writes and checks an exact-length array, emitting one tagged block per
 * list element.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class PagedResponse implements ByteStore {
  // required field 1: responseCode
  private boolean mResponseCodeSet;
  private boolean hasResponseCode() { return mResponseCodeSet; }
  private StatusResponse mResponseCode = null;
  public final StatusResponse getResponseCode() { return mResponseCode; }
  private PagedResponse setResponseCode(final StatusResponse value) {
    if (value == null) throw new NullPointerException();
    mResponseCodeSet = true;
    mResponseCode = value;
    return this;
  }
  private PagedResponse clearResponseCode() {
    mResponseCodeSet = false;
    mResponseCode = null;
    return this;
  }

  // repeated field 2
  private boolean mItemsSet;
  private boolean hasItems() { return mItemsSet; }
  /**
   * Starts as the shared immutable empty list; addItem and addAllItems swap in an ArrayList before
   * the first add, and clearItems restores the empty list.
   */
  private List<ResultDetail> mItems = Collections.emptyList();;
  public final int getItemsCount() { return mItems.size(); }

  private List<ResultDetail> getItemsList() { return mItems; }
  
  /**
   * Valid indexes run from 0 to getItemsCount() - 1; others throw IndexOutOfBoundsException.
   */
  public final ResultDetail getItem(final int index) {
    return mItems.get(index);
  }
  /**
   * Only replaces an existing element; on the initial empty list any index throws, so elements
   * must be added first.
   */
  private PagedResponse setItem(final int index, final ResultDetail value) {
    if (value == null) throw new NullPointerException();
    mItems.set(index, value);
    mItemsSet = true;
    return this;
  }
  private PagedResponse addItem(final ResultDetail value) {
    if (value == null) throw new NullPointerException();
    if (mItems.isEmpty()) mItems = new ArrayList<ResultDetail>();
    mItems.add(value);
    mItemsSet = true;
    return this;
  }
  /**
   * A Collection is appended with one addAll call and any other Iterable element by element; the
   * field is marked set even when values is empty.
   */
  private PagedResponse addAllItems(final Iterable<? extends ResultDetail> values) {
    if (mItems.isEmpty()) mItems = new ArrayList<ResultDetail>();
    if (values instanceof Collection) {
      mItems.addAll((Collection<? extends ResultDetail>) values);
    } else {
      for (ResultDetail value : values) {
        mItems.add(value);
      }
    }
    mItemsSet = true;
    return this;
  }
  private PagedResponse clearItems() {
    mItems = Collections.emptyList();;
    mItemsSet = false;
    return this;
  }

  private void mergeFrom(final CodedInputStream input) throws java.io.IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0: {
          return;
        }
        // Any tag not listed is skipped.
        default: {
          // An end-group tag makes skipField return false; returning leaves that tag as the last
          // one read, which write's checkLastTagWas(0) refuses.
          if (!input.skipField(tag)) {
            return;
          }
          break;
        }
        case 10: {
          StatusResponse value = (new StatusResponse());
          value.write(input.readBytes().toByteArray());
          setResponseCode(value);
          break;
        }
        // Tag 18 is field 2 with wire type 2 (2 << 3 | 2); each occurrence becomes its own
        // ResultDetail, so three such blocks give getItemsCount() == 3 in input order.
        case 18: {
          ResultDetail value = (new ResultDetail());
          value.write(input.readBytes().toByteArray());
          addItem(value);
          break;
        }
      }
    }
  }
  private void checkInitialized() throws InvalidProtocolBufferException {
    {
      if (!mResponseCodeSet) {
        throw new InvalidProtocolBufferException("missing field: responseCode");
      }
    }
  }
  private boolean isInitialized() {
    {
      if (!mResponseCodeSet) { return false; }
    }
    return true;
  }
  private void writeTo(final CodedOutputStream output)
      throws java.io.IOException {
    // A response whose status was never set cannot be serialized; this throws before any item is
    // written.
    checkInitialized();
    {
      if (mResponseCodeSet) {
        output.writeByteArray(1, mResponseCode.read());
      }
      // Iterates the list whatever mItemsSet says; an empty list writes nothing for field 2.
      for (ResultDetail element : mItems) {
        output.writeByteArray(2, element.read());
      }
    }
  }

  private int memoizedSerializedSize = -1;

  /** Computes the number of bytes required to encode this message. */
  private int getSerializedSize() throws InvalidProtocolBufferException {
    int size = memoizedSerializedSize;
    if (size != -1) return size;
    {
      int counter = 0;
      if (mResponseCodeSet) {
        counter += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(mResponseCode.read()));
      }
      // Two items of 4 and 6 bytes add (1 + 1 + 4) + (1 + 1 + 6) = 14, each item serialized once
      // here and again in writeTo.
      for (ResultDetail element : mItems) {
        counter += CodedOutputStream.computeBytesSize(2, ByteString.copyFrom(element.read()));
      }
      size = counter;
    }
    return size;
  }

  /** Serializes this message to a byte array. */
  @Override
  public final byte[] read() throws InvalidProtocolBufferException {
    try {
      byte[] result = new byte[getSerializedSize()];
      CodedOutputStream output = CodedOutputStream.newInstance(result);
      writeTo(output);
      // Fails if fewer bytes were written than were sized, so getSerializedSize and writeTo must
      // walk the same fields.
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
  public final void write(final byte[] input) throws InvalidProtocolBufferException {
    try {
      CodedInputStream codedInput = CodedInputStream.newInstance(input, 0, input.length);
      // State is merged rather than reset: a second write on one instance appends its items to
      // those already held and replaces the status.
      this.mergeFrom(codedInput);
      codedInput.checkLastTagWas(0);
      checkInitialized();
    } catch (InvalidProtocolBufferException e) {
      throw e;
    } catch (java.io.IOException e) {
      throw new RuntimeException(
        "Reading from a byte array threw an IOException (should never happen).", e);
    }
  }
}
