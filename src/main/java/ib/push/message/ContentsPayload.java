/*
 * Holds a protobuf-encoded message of eleven numbered fields and converts it to and from bytes
 * through the ByteStore read and write pair. Six fields are singular (a nested header, three
 * strings, a 64-bit count and a boolean), each with a has-flag recording whether it was set; five
 * are repeated lists of nested messages. write parses bytes through mergeFrom, which fills fields
 * through the setters and adders, and read sizes the message with getSerializedSize and then
 * serializes it with writeTo into an array of exactly that size. Nested messages travel as the
 * bytes of their own read and write methods.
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

/**
 * Defaults come from the instance initializer blocks at construction: every has-flag is false,
 * strings are empty, count is 0, active is false, header is null, and each list is the shared
 * immutable empty list.
 */
public final class ContentsPayload implements ByteStore {

	/**
	 * hasHeader, not a null check on header, decides whether field 1 is written, and setHeader and
	 * clearHeader keep the flag and the value in step.
	 */
	private boolean hasHeader;
	private Span header;

	private boolean hasHeader() { return hasHeader; }
	private Span getHeader() { return header; }
	private ContentsPayload setHeader(Span value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		hasHeader = true;
		header = value;
		return this;
	}
	private ContentsPayload clearHeader()
	{
		hasHeader = false;
		header = null;
		return this;
	}
	{
		hasHeader = false;
		header = null;
	}

	private boolean hasName;
	private String name;

	private boolean hasName() { return hasName; }
	private String getName() { return name; }
	private ContentsPayload setName(String value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		hasName = true;
		name = value;
		return this;
	}
	private ContentsPayload clearName()
	{
		hasName = false;
		// Clearing resets to the empty string rather than null, so together with setName rejecting
		// null, getName never returns null.
		name = "";
		return this;
	}
	{
		hasName = false;
		name = "";
	}

	private boolean hasTitle;
	private String title;

	private boolean hasTitle() { return hasTitle; }
	private String getTitle() { return title; }
	private ContentsPayload setTitle(String value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		hasTitle = true;
		title = value;
		return this;
	}
	private ContentsPayload clearTitle()
	{
		hasTitle = false;
		title = "";
		return this;
	}
	{
		hasTitle = false;
		title = "";
	}

	private boolean hasDescription;
	private String description;

	private boolean hasDescription() { return hasDescription; }
	private String getDescription() { return description; }
	private ContentsPayload setDescription(String value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		hasDescription = true;
		description = value;
		return this;
	}
	private ContentsPayload clearDescription()
	{
		hasDescription = false;
		description = "";
		return this;
	}
	{
		hasDescription = false;
		description = "";
	}

	private boolean hasItems;
	private List<FileKey> items;

	private boolean hasItems() { return hasItems; }
	private int getItemsCount() { return items.size(); }
	private List<FileKey> getItemsList() { return items; }
	private FileKey getItems(int index) { return items.get(index); }
	private ContentsPayload setItems(int index, FileKey value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		// The index must already exist in the list; before any add the list is the immutable empty
		// list, so this call throws.
		items.set(index, value);
		hasItems = true;
		return this;
	}
	private ContentsPayload addItems(FileKey value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		// Collections.emptyList() cannot be added to, so the first add swaps in a new ArrayList;
		// an ArrayList that happens to be empty is also replaced, which loses nothing.
		if (items.isEmpty())
		{
			items = new ArrayList<FileKey>();
		}
		items.add(value);
		hasItems = true;
		return this;
	}
	private ContentsPayload addAllItems(Iterable<? extends FileKey> value)
	{
		if (items.isEmpty())
		{
			items = new ArrayList<FileKey>();
		}
		if (value instanceof Collection)
		{
			items.addAll((Collection<? extends FileKey>) value);
		}
		else
		{
			for (FileKey item : value)
			{
				items.add(item);
			}
		}
		// The flag is set even when value is empty; writeTo ignores list flags and writes one
		// entry per element, so an empty list produces no bytes.
		hasItems = true;
		return this;
	}
	private ContentsPayload clearItems()
	{
		items = Collections.emptyList();
		hasItems = false;
		return this;
	}
	{
		hasItems = false;
		items = Collections.emptyList();
	}

	private boolean hasTags;
	/**
	 * Repeated field 6 holds the same FileKey type as items, but it is encoded under its own field
	 * number, so the two lists stay separate on the wire.
	 */
	private List<FileKey> tags;

	private boolean hasTags() { return hasTags; }
	private int getTagsCount() { return tags.size(); }
	private List<FileKey> getTagsList() { return tags; }
	private FileKey getTags(int index) { return tags.get(index); }
	private ContentsPayload setTags(int index, FileKey value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		tags.set(index, value);
		hasTags = true;
		return this;
	}
	private ContentsPayload addTags(FileKey value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		if (tags.isEmpty())
		{
			tags = new ArrayList<FileKey>();
		}
		tags.add(value);
		hasTags = true;
		return this;
	}
	private ContentsPayload addAllTags(Iterable<? extends FileKey> value)
	{
		if (tags.isEmpty())
		{
			tags = new ArrayList<FileKey>();
		}
		if (value instanceof Collection)
		{
			tags.addAll((Collection<? extends FileKey>) value);
		}
		else
		{
			for (FileKey item : value)
			{
				tags.add(item);
			}
		}
		hasTags = true;
		return this;
	}
	private ContentsPayload clearTags()
	{
		tags = Collections.emptyList();
		hasTags = false;
		return this;
	}
	{
		hasTags = false;
		tags = Collections.emptyList();
	}

	private boolean hasLinks;
	/**
	 * Repeated field 7; attachments below is field 8 with the same FilePushRequest type, and the
	 * field number alone keeps them apart when parsed.
	 */
	private List<FilePushRequest> links;

	private boolean hasLinks() { return hasLinks; }
	private int getLinksCount() { return links.size(); }
	private List<FilePushRequest> getLinksList() { return links; }
	private FilePushRequest getLinks(int index) { return links.get(index); }
	private ContentsPayload setLinks(int index, FilePushRequest value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		links.set(index, value);
		hasLinks = true;
		return this;
	}
	private ContentsPayload addLinks(FilePushRequest value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		if (links.isEmpty())
		{
			links = new ArrayList<FilePushRequest>();
		}
		links.add(value);
		hasLinks = true;
		return this;
	}
	private ContentsPayload addAllLinks(Iterable<? extends FilePushRequest> value)
	{
		if (links.isEmpty())
		{
			links = new ArrayList<FilePushRequest>();
		}
		if (value instanceof Collection)
		{
			links.addAll((Collection<? extends FilePushRequest>) value);
		}
		else
		{
			for (FilePushRequest item : value)
			{
				links.add(item);
			}
		}
		hasLinks = true;
		return this;
	}
	private ContentsPayload clearLinks()
	{
		links = Collections.emptyList();
		hasLinks = false;
		return this;
	}
	{
		hasLinks = false;
		links = Collections.emptyList();
	}

	private boolean hasAttachments;
	private List<FilePushRequest> attachments;

	private boolean hasAttachments() { return hasAttachments; }
	private int getAttachmentsCount() { return attachments.size(); }
	private List<FilePushRequest> getAttachmentsList() { return attachments; }
	private FilePushRequest getAttachments(int index) { return attachments.get(index); }
	private ContentsPayload setAttachments(int index, FilePushRequest value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		attachments.set(index, value);
		hasAttachments = true;
		return this;
	}
	private ContentsPayload addAttachments(FilePushRequest value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		if (attachments.isEmpty())
		{
			attachments = new ArrayList<FilePushRequest>();
		}
		attachments.add(value);
		hasAttachments = true;
		return this;
	}
	private ContentsPayload addAllAttachments(Iterable<? extends FilePushRequest> value)
	{
		if (attachments.isEmpty())
		{
			attachments = new ArrayList<FilePushRequest>();
		}
		if (value instanceof Collection)
		{
			attachments.addAll((Collection<? extends FilePushRequest>) value);
		}
		else
		{
			for (FilePushRequest item : value)
			{
				attachments.add(item);
			}
		}
		hasAttachments = true;
		return this;
	}
	private ContentsPayload clearAttachments()
	{
		attachments = Collections.emptyList();
		hasAttachments = false;
		return this;
	}
	{
		hasAttachments = false;
		attachments = Collections.emptyList();
	}

	private boolean hasCount;
	/**
	 * Kept boxed, but setCount rejects null and clearing resets to 0L, so the longValue() calls in
	 * writeTo and getSerializedSize never meet null.
	 */
	private Long count;

	private boolean hasCount() { return hasCount; }
	private Long getCount() { return count; }
	private ContentsPayload setCount(Long value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		hasCount = true;
		count = value;
		return this;
	}
	private ContentsPayload clearCount()
	{
		hasCount = false;
		count = 0L;
		return this;
	}
	{
		hasCount = false;
		count = 0L;
	}

	private boolean hasActive;
	private Boolean active;

	private boolean hasActive() { return hasActive; }
	private Boolean getActive() { return active; }
	private ContentsPayload setActive(Boolean value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		hasActive = true;
		active = value;
		return this;
	}
	private ContentsPayload clearActive()
	{
		hasActive = false;
		active = false;
		return this;
	}
	{
		hasActive = false;
		active = false;
	}

	private boolean hasRecords;
	/**
	 * Repeated field 11, the last one written by writeTo and sized by getSerializedSize.
	 */
	private List<KeyValue> records;

	private boolean hasRecords() { return hasRecords; }
	private int getRecordsCount() { return records.size(); }
	private List<KeyValue> getRecordsList() { return records; }
	private KeyValue getRecords(int index) { return records.get(index); }
	private ContentsPayload setRecords(int index, KeyValue value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		records.set(index, value);
		hasRecords = true;
		return this;
	}
	private ContentsPayload addRecords(KeyValue value)
	{
		if (value == null)
		{
			throw new NullPointerException();
		}
		if (records.isEmpty())
		{
			records = new ArrayList<KeyValue>();
		}
		records.add(value);
		hasRecords = true;
		return this;
	}
	private ContentsPayload addAllRecords(Iterable<? extends KeyValue> value)
	{
		if (records.isEmpty())
		{
			records = new ArrayList<KeyValue>();
		}
		if (value instanceof Collection)
		{
			records.addAll((Collection<? extends KeyValue>) value);
		}
		else
		{
			for (KeyValue item : value)
			{
				records.add(item);
			}
		}
		hasRecords = true;
		return this;
	}
	private ContentsPayload clearRecords()
	{
		records = Collections.emptyList();
		hasRecords = false;
		return this;
	}
	{
		hasRecords = false;
		records = Collections.emptyList();
	}

	// Reads fields until the end tag (0); unknown fields are skipped.
	private void mergeFrom(CodedInputStream input)
			throws IOException
	{
		while (true)
		{
			int tag;
			// A tag is the field number shifted left three bits plus the wire type: 10 is field 1
			// with type 2 (length-delimited bytes), 72 is field 9 with type 0 (varint), 80 is
			// field 10 with type 0.
			switch (tag = input.readTag())
			{
			case 0:
				return;
			case 10:
				// Each nested message is read as one length-delimited block and parsed by the
				// sub-object's own write, so a malformed block fails there with an exception.
				Span subMessage = new Span();
				subMessage.write(input.readBytes().toByteArray());
				setHeader(subMessage);
				break;
			case 18:
				// Singular fields overwrite any earlier value, so if name occurs twice in the
				// input the last occurrence wins.
				setName(input.readString());
				break;
			case 26:
				setTitle(input.readString());
				break;
			case 34:
				setDescription(input.readString());
				break;
			case 42:
				FileKey subMessage2 = new FileKey();
				subMessage2.write(input.readBytes().toByteArray());
				// Repeated fields append in input order, one element per occurrence of the tag.
				addItems(subMessage2);
				break;
			case 50:
				FileKey subMessage3 = new FileKey();
				subMessage3.write(input.readBytes().toByteArray());
				addTags(subMessage3);
				break;
			case 58:
				FilePushRequest subMessage4 = new FilePushRequest();
				subMessage4.write(input.readBytes().toByteArray());
				addLinks(subMessage4);
				break;
			case 66:
				FilePushRequest subMessage5 = new FilePushRequest();
				subMessage5.write(input.readBytes().toByteArray());
				addAttachments(subMessage5);
				break;
			case 72:
				// The varint is stored as a Long; setCount marks the field present even when the
				// value read is 0.
				setCount(input.readInt64());
				break;
			case 80:
				setActive(input.readBool());
				break;
			case 90:
				KeyValue subMessage6 = new KeyValue();
				subMessage6.write(input.readBytes().toByteArray());
				addRecords(subMessage6);
				break;
			default:
				// skipField returns false for an end-group tag, which ends the loop without
				// reaching tag 0.
				if (!input.skipField(tag)) {
					return;
				}
				break;
			}
		}
	}

	private static void checkInitialized() throws InvalidProtocolBufferException
	{
	}

	/**
	 * No field is required, so any payload counts as initialized.
	 */
	private static boolean isInitialized()
	{
		return true;
	}

	/**
	 * Fields are written in ascending field-number order, and the bytes written must total exactly
	 * what getSerializedSize reports, because read allocates an array of that size.
	 */
	private void writeTo(CodedOutputStream output) throws IOException
	{
		if (hasHeader)
		{
			// The header's own serialized bytes become the body of field 1.
			output.writeByteArray(1, getHeader().read());
		}
		if (hasName)
		{
			output.writeString(2, getName());
		}
		if (hasTitle)
		{
			output.writeString(3, getTitle());
		}
		if (hasDescription)
		{
			output.writeString(4, getDescription());
		}
		// Repeated fields loop over the list without checking their has-flag.
		for (FileKey element : getItemsList())
		{
			output.writeByteArray(5, element.read());
		}
		for (FileKey element : getTagsList())
		{
			output.writeByteArray(6, element.read());
		}
		for (FilePushRequest element : getLinksList())
		{
			output.writeByteArray(7, element.read());
		}
		for (FilePushRequest element : getAttachmentsList())
		{
			output.writeByteArray(8, element.read());
		}
		if (hasCount)
		{
			output.writeInt64(9, getCount().longValue());
		}
		if (hasActive)
		{
			output.writeBool(10, getActive().booleanValue());
		}
		for (KeyValue element : getRecordsList())
		{
			output.writeByteArray(11, element.read());
		}
	}

	// Never assigned, so the size is computed on every call.
	private int memoizedSize = -1;
	private int getSerializedSize() throws InvalidProtocolBufferException
	{
		int size = memoizedSize;
		if (size != -1)
			return size;

		size = 0;
		if (hasHeader)
		{
			// Sizing calls each nested read() once here and writeTo calls it again, so one read()
			// of this payload serializes every nested message twice.
			size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(getHeader().read()));
		}
		if (hasName)
		{
			size += CodedOutputStream.computeStringSize(2, getName());
		}
		if (hasTitle)
		{
			size += CodedOutputStream.computeStringSize(3, getTitle());
		}
		if (hasDescription)
		{
			size += CodedOutputStream.computeStringSize(4, getDescription());
		}
		for (FileKey element : getItemsList())
		{
			size += CodedOutputStream.computeBytesSize(5, ByteString.copyFrom(element.read()));
		}
		for (FileKey element : getTagsList())
		{
			size += CodedOutputStream.computeBytesSize(6, ByteString.copyFrom(element.read()));
		}
		for (FilePushRequest element : getLinksList())
		{
			size += CodedOutputStream.computeBytesSize(7, ByteString.copyFrom(element.read()));
		}
		for (FilePushRequest element : getAttachmentsList())
		{
			size += CodedOutputStream.computeBytesSize(8, ByteString.copyFrom(element.read()));
		}
		if (hasCount)
		{
			// A count of 5 costs 2 bytes, one for tag 72 and one for the varint, while any
			// negative count takes 10 varint bytes plus the tag.
			size += CodedOutputStream.computeInt64Size(9, getCount().longValue());
		}
		if (hasActive)
		{
			// Always 2 bytes: tag 80 and a single byte for the value.
			size += CodedOutputStream.computeBoolSize(10, getActive().booleanValue());
		}
		for (KeyValue element : getRecordsList())
		{
			size += CodedOutputStream.computeBytesSize(11, ByteString.copyFrom(element.read()));
		}
		return size;
	}

	@Override
	public final byte[] read() throws InvalidProtocolBufferException
	{
		try {
			// If writeTo wrote fewer bytes than computed, checkNoSpaceLeft throws; if it wrote
			// more, the write itself fails with an IOException that is wrapped below.
			final byte[] result = new byte[getSerializedSize()];
			final CodedOutputStream output = CodedOutputStream.newInstance(result);
			writeTo(output);
			output.checkNoSpaceLeft();
			return result;
		} catch (InvalidProtocolBufferException e) {
			// InvalidProtocolBufferException is a subclass of IOException, so it must be caught
			// first; otherwise it would be wrapped in a RuntimeException.
			throw e;
		} catch (IOException e) {
			throw new RuntimeException(
					"Serializing to a byte array threw an IOException " +
							"(should never happen).", e);
		}
	}

	@Override
	public final void write(byte[] data) throws InvalidProtocolBufferException
	{
		try {
			// Parsing merges into the current state rather than replacing it: writing into a
			// reused payload appends to its lists and overwrites its singular fields. A null array
			// fails here on data.length.
			final CodedInputStream input = CodedInputStream.newInstance(data, 0, data.length);
			mergeFrom(input);
			// Fails unless parsing ended on end tag 0. Input stopped at an end-group tag is
			// rejected, after the fields before it were already merged.
			input.checkLastTagWas(0);
		} catch (InvalidProtocolBufferException e) {
			// Caught before IOException for the same reason as in read, so parse errors reach the
			// caller unwrapped.
			throw e;
		} catch (IOException e) {
			throw new RuntimeException("Reading from a byte array threw an IOException (should " +
					"never happen).", e);
		}
	}
}
