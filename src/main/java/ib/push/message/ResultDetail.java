/*
 * Encodes and decodes a nine-field protobuf message by hand. It holds strings subject, title and
 * text (fields 1–3); int64 date, expiresAt and sentAt (4, 6, 8); a repeated embedded KeyValue list
 * (5); int32 priority (7); and bool urgent (9). Each scalar has a presence flag that only its
 * setter turns on, and title and date are required. read() serializes into an array sized by
 * computeSerializedSize. write(byte[]) merges parsed bytes into this instance through the setters,
 * which are private, then checks the stream end and the required fields.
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

public final class ResultDetail implements ByteStore {
	/**
	 * Like every flag here, it marks presence independently of the value, so a set empty string is
	 * still written and still counts.
	 */
	private boolean subjectSet;

	private boolean hasSubject() {
		return subjectSet;
	}

	private String subject = "";

	public final String getSubject() {
		return subject;
	}

	private ResultDetail setSubject(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		subjectSet = true;
		subject = value;
		return this;
	}

	private ResultDetail clearSubject() {
		subjectSet = false;
		subject = "";
		return this;
	}

	private boolean titleSet;

	private boolean hasTitle() {
		return titleSet;
	}

	private String title = "";

	public final String getTitle() {
		return title;
	}

	private ResultDetail setTitle(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		titleSet = true;
		title = value;
		return this;
	}

	private ResultDetail clearTitle() {
		titleSet = false;
		title = "";
		return this;
	}

	private boolean textSet;

	private boolean hasText() {
		return textSet;
	}

	private String text = "";

	public final String getText() {
		return text;
	}

	private ResultDetail setText(String value) {
		if (value == null) {
			throw new NullPointerException();
		}
		textSet = true;
		text = value;
		return this;
	}

	private ResultDetail clearText() {
		textSet = false;
		text = "";
		return this;
	}

	private boolean dateSet;

	public final boolean hasDate() {
		return dateSet;
	}

	private Long date = 0L;

	public final Long getDate() {
		return date;
	}

	private ResultDetail setDate(Long value) {
		if (value == null) {
			throw new NullPointerException();
		}
		dateSet = true;
		date = value;
		return this;
	}

	private ResultDetail clearDate() {
		dateSet = false;
		date = 0L;
		return this;
	}

	private boolean itemsSet;

	public final boolean hasItems() {
		return itemsSet;
	}

	/**
	 * Starts as the shared immutable empty list and is swapped for an ArrayList on the first add.
	 */
	private List<KeyValue> items = Collections.emptyList();

	public final int getItemsCount() {
		return items.size();
	}

	private List<KeyValue> getItemsList() {
		return items;
	}

	public final KeyValue getItems(int index) {
		return items.get(index);
	}

	/**
	 * The index must already exist in the list; this never grows it.
	 */
	private ResultDetail setItems(int index, KeyValue value) {
		if (value == null) {
			throw new NullPointerException();
		}
		items.set(index, value);
		itemsSet = true;
		return this;
	}

	private ResultDetail addItems(KeyValue value) {
		if (value == null) {
			throw new NullPointerException();
		}
		// This empty check replaces the immutable empty list before adding. It also replaces an
		// emptied ArrayList with a new one.
		if (items.isEmpty()) {
			items = new ArrayList<KeyValue>();
		}
		items.add(value);
		itemsSet = true;
		return this;
	}

	/**
	 * Collections are added in bulk, and other iterables element by element. itemsSet becomes true
	 * even when values yields nothing.
	 */
	private ResultDetail addAllItems(
			Iterable<? extends KeyValue> values) {
		if (items.isEmpty()) {
			items = new ArrayList<KeyValue>();
		}
		if (values instanceof Collection) {
			items.addAll((Collection<? extends KeyValue>) values);
		} else {
			for (KeyValue value : values) {
				items.add(value);
			}
		}
		itemsSet = true;
		return this;
	}

	/**
	 * Restores the shared empty list so the next add allocates afresh.
	 */
	private ResultDetail clearItems() {
		items = Collections.emptyList();
		itemsSet = false;
		return this;
	}

	private boolean expiresAtSet;

	public final boolean hasExpiresAt() {
		return expiresAtSet;
	}

	private Long expiresAt = 0L;

	public final Long getExpiresAt() {
		return expiresAt;
	}

	private ResultDetail setExpiresAt(Long value) {
		if (value == null) {
			throw new NullPointerException();
		}
		expiresAtSet = true;
		expiresAt = value;
		return this;
	}

	private ResultDetail clearExpiresAt() {
		expiresAtSet = false;
		expiresAt = 0L;
		return this;
	}

	private boolean prioritySet;

	private boolean hasPriority() {
		return prioritySet;
	}

	private Integer priority = 0;

	private Integer getPriority() {
		return priority;
	}

	private ResultDetail setPriority(Integer value) {
		if (value == null) {
			throw new NullPointerException();
		}
		prioritySet = true;
		priority = value;
		return this;
	}

	private ResultDetail clearPriority() {
		prioritySet = false;
		priority = 0;
		return this;
	}

	private boolean sentAtSet;

	private boolean hasSentAt() {
		return sentAtSet;
	}

	private Long sentAt = 0L;

	private Long getSentAt() {
		return sentAt;
	}

	private ResultDetail setSentAt(Long value) {
		if (value == null) {
			throw new NullPointerException();
		}
		sentAtSet = true;
		sentAt = value;
		return this;
	}

	private ResultDetail clearSentAt() {
		sentAtSet = false;
		sentAt = 0L;
		return this;
	}

	private boolean urgentSet;

	private boolean hasUrgent() {
		return urgentSet;
	}

	private Boolean urgent = false;

	private Boolean getUrgent() {
		return urgent;
	}

	private ResultDetail setUrgent(Boolean value) {
		if (value == null) {
			throw new NullPointerException();
		}
		urgentSet = true;
		urgent = value;
		return this;
	}

	private ResultDetail clearUrgent() {
		urgentSet = false;
		urgent = false;
		return this;
	}

	/**
	 * Loops until tag 0. Scalar fields are overwritten by their last occurrence, while each
	 * field-5 occurrence is appended, so parsing twice into one object accumulates items.
	 */
	private void mergeFrom(CodedInputStream input) throws IOException {
		while (true) {
			// tag = (field number << 3) | wire type; 0 marks the end
			int tag = input.readTag();
			switch (tag) {
			case 0:
				return;
			// Any tag not listed is skipped.
			default: {
				if (!input.skipField(tag)) {
					return;
				}
				break;
			}
			// Tags 10, 18 and 26 are fields 1–3 as length-delimited strings (n << 3 | 2).
			case 10: {
				setSubject(input.readString());
				break;
			}
			case 18: {
				setTitle(input.readString());
				break;
			}
			case 26: {
				setText(input.readString());
				break;
			}
			// Tags 32, 48, 56, 64 and 72 are varint fields 4, 6, 7, 8 and 9 (n << 3 | 0).
			case 32: {
				setDate(input.readInt64());
				break;
			}
			// Tag 42 is field 5, length-delimited. Its bytes are parsed by a new KeyValue's own
			// write, whose errors propagate out of this parse.
			case 42: {
				ib.push.message.KeyValue message = new ib.push.message.KeyValue();
				message.write(input.readBytes().toByteArray());
				addItems(message);
				break;
			}
			case 48: {
				setExpiresAt(input.readInt64());
				break;
			}
			case 56: {
				setPriority(input.readInt32());
				break;
			}
			case 64: {
				setSentAt(input.readInt64());
				break;
			}
			case 72: {
				setUrgent(input.readBool());
				break;
			}
			}
		}
	}

	/**
	 * Title and date are required. Example: bytes holding only tag 18 parse, then fail with
	 * "missing field: date".
	 */
	private void checkRequiredFields()
			throws InvalidProtocolBufferException {
		if (!titleSet) {
			throw new InvalidProtocolBufferException(
					"missing field: title");
		}
		if (!dateSet) {
			throw new InvalidProtocolBufferException(
					"missing field: date");
		}
	}

	private boolean isInitialized() {
		if (!titleSet) {
			return false;
		}
		if (!dateSet) {
			return false;
		}
		return true;
	}

	private void writeTo(CodedOutputStream output) throws IOException {
		checkRequiredFields();
		if (subjectSet) {
			output.writeString(1, subject);
		}
		if (titleSet) {
			output.writeString(2, title);
		}
		if (textSet) {
			output.writeString(3, text);
		}
		if (dateSet) {
			output.writeInt64(4, date);
		}
		// Items are written straight from the list whatever itemsSet says; an empty list writes
		// nothing.
		for (KeyValue element : getItemsList()) {
			output.writeByteArray(5, element.read());
		}
		if (expiresAtSet) {
			output.writeInt64(6, expiresAt);
		}
		if (prioritySet) {
			output.writeInt32(7, priority);
		}
		if (sentAtSet) {
			output.writeInt64(8, sentAt);
		}
		if (urgentSet) {
			output.writeBool(9, urgent);
		}
	}

	private int memoizedSize = -1;

	/**
	 * Returns memoizedSize if it is not -1; otherwise it sums flagged fields. Example: title "Hi"
	 * costs 1 + 1 + 2 = 4, and date 1 costs 1 + 1 = 2, for 6. A negative date takes 10 varint
	 * bytes, so that field costs 11.
	 */
	private int computeSerializedSize()
			throws InvalidProtocolBufferException {
		int size;
		if ((size = memoizedSize) != -1) {
			return size;
		}
		size = 0;
		if (subjectSet) {
			size += CodedOutputStream.computeStringSize(1, subject);
		}
		if (titleSet) {
			size += CodedOutputStream.computeStringSize(2, title);
		}
		if (textSet) {
			size += CodedOutputStream.computeStringSize(3, text);
		}
		if (dateSet) {
			size += CodedOutputStream.computeInt64Size(4, date);
		}
		// Each KeyValue is serialized here and again in read(byte[]). Both results must have the
		// same length, or checkNoSpaceLeft fails.
		for (KeyValue element : getItemsList()) {
			size += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(
					element.read()));
		}
		if (expiresAtSet) {
			size += CodedOutputStream.computeInt64Size(6, expiresAt);
		}
		if (prioritySet) {
			size += CodedOutputStream.computeInt32Size(7, priority);
		}
		if (sentAtSet) {
			size += CodedOutputStream.computeInt64Size(8, sentAt);
		}
		if (urgentSet) {
			size += CodedOutputStream.computeBoolSize(9, urgent);
		}
		return size;
	}

	@Override
	public final byte[] read()
			throws InvalidProtocolBufferException {
		try {
			// The array has exactly the computed size, so every field and item written must fill
			// it exactly.
			return read(new byte[computeSerializedSize()]);
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw new RuntimeException(
					"Serializing to a byte array threw an IOException "
							+ "(should never happen).",
					e);
		}
	}

	private byte[] read(byte[] data) throws java.io.IOException {
		CodedOutputStream output = CodedOutputStream.newInstance(data);
		checkRequiredFields();
		if (subjectSet) {
			output.writeString(1, subject);
		}
		if (titleSet) {
			output.writeString(2, title);
		}
		if (textSet) {
			output.writeString(3, text);
		}
		if (dateSet) {
			output.writeInt64(4, date);
		}
		for (KeyValue element : getItemsList()) {
			output.writeByteArray(5, element.read());
		}
		if (expiresAtSet) {
			output.writeInt64(6, expiresAt);
		}
		if (prioritySet) {
			output.writeInt32(7, priority);
		}
		if (sentAtSet) {
			output.writeInt64(8, sentAt);
		}
		if (urgentSet) {
			output.writeBool(9, urgent);
		}
		// Throws if the writes fell short of the array length, which signals a size mismatch with
		// computeSerializedSize.
		output.checkNoSpaceLeft();
		return data;
	}

	@Override
	public final void write(byte[] data)
			throws InvalidProtocolBufferException {
		try {
			// A null data throws NullPointerException here. Parsing merges into this instance,
			// keeping fields and items already set.
			CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
			mergeFrom(input);
			input.checkLastTagWas(0);
			// Runs after the merge, so title or date set by an earlier parse satisfy it even when
			// absent from these bytes.
			checkRequiredFields();
		} catch (InvalidProtocolBufferException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw new RuntimeException(
					"Reading from a byte array threw an IOException "
							+ "(should never happen).",
					e);
		}
	}
}
