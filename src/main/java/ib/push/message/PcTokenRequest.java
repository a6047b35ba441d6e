/*
 * Builds and parses a request holding a required DeviceInfo at field 1 and an optional string
 * label at field 2, in protobuf wire form. Callers set fields through the public setters and call
 * read(). read() measures the nested DeviceInfo by encoding it, adds the label size only when its
 * flag is set, and then writes both into an exactly sized array. write(byte[]) decodes into this
 * instance, passing field 1's bytes to DeviceInfo.write and reading field 2 as a string. It fails
 * unless field 1 has been set.
 */
package ib.push.message;

import ib.push.proto.base.ByteStore;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public final class PcTokenRequest implements ByteStore {

    public PcTokenRequest() {
    }

    // required field 1: pcToken
    private boolean pcTokenSet = false;

    private boolean hasPcToken() {
        return pcTokenSet;
    }

    private DeviceInfo pcToken = null;

    private DeviceInfo getPcToken() {
        return pcToken;
    }

    public final PcTokenRequest setPcToken(DeviceInfo value) {
        if (value == null) {

            throw new NullPointerException();
        }
        pcTokenSet = true;
        pcToken = value;
        return this;
    }

    private PcTokenRequest clearPcToken() {
        pcTokenSet = false;
        pcToken = null;
        return this;
    }

    // optional field 2
    private boolean labelSet = false;

    private boolean hasLabel() {
        return labelSet;
    }

    /**
     * Starts as the empty string with labelSet false, so an unset label is left out of the
     * encoding entirely.
     */
    private String label = "";

    private String getLabel() {
        return label;
    }

    public final PcTokenRequest setLabel(String value) {
        if (value == null) {

            throw new NullPointerException();
        }
        // The flag, not the content, decides encoding. setLabel("") still writes field 2 as tag 18
        // plus a zero length, which is 2 bytes.
        labelSet = true;
        label = value;
        return this;
    }

    private PcTokenRequest clearLabel() {
        labelSet = false;
        label = "";
        return this;
    }

    /**
     * Stops at end of input and skips tags other than 10 or 18. It raises no error and does
     * not check required fields, unlike write().
     */
    private void mergeFrom(CodedInputStream input)
            throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return;
                default: {
                    // any other tag is skipped
                    if (!input.skipField(tag)) {
                        return;
                    }
                    break;
                }


                case 10: {
                    DeviceInfo value = new DeviceInfo();
                    value.write(input.readBytes().toByteArray());
                    setPcToken(value);
                    break;
                }
                case 18: {
                    // Tag 18 is field 2 with wire type 2, and a later tag 18 replaces the earlier
                    // label.
                    setLabel(input.readString());
                    break;
                }
            }
        }
    }

    private void checkInitialized() throws InvalidProtocolBufferException {
        if (!pcTokenSet) {
            throw new InvalidProtocolBufferException(
                    "missing field: pcToken");
        }

    }

    private boolean isInitialized() {
        if (!pcTokenSet) return false;
        return true;
    }

    private void writeTo(CodedOutputStream output)
            throws IOException {
        checkInitialized();
        if (pcTokenSet) {

            output.writeByteArray(1, pcToken.read());
        }
        // The label is optional, so checkInitialized ignores it, and it is written only when set.
        if (labelSet) {
            output.writeString(2, label);
        }
    }

    private int memoizedSize = -1;

    private int getSerializedSize()
            throws InvalidProtocolBufferException {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (pcTokenSet) {
            size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(pcToken.read()));
        }
        if (labelSet) {
            // computeStringSize counts UTF-8 bytes, not chars. Label "ab" gives 1 tag byte + 1
            // length byte + 2 = 4, and a single two-byte character such as "é" also gives 4.
            size += CodedOutputStream.computeStringSize(2, label);
        }
        return size;
    }

    @Override
    public final byte[] read() throws InvalidProtocolBufferException {
        try {
            int size = memoizedSize;
            if (size == -1) {
                size = 0;
                if (pcTokenSet) {
                    size += CodedOutputStream.computeBytesSize(1, ByteString.copyFrom(pcToken.read()));
                }
                if (labelSet) {
                    size += CodedOutputStream.computeStringSize(2, label);
                }
            }
            byte[] result = new byte[size];
            CodedOutputStream output = CodedOutputStream.newInstance(result);
            // A missing pcToken throws InvalidProtocolBufferException here and no array is
            // returned. A missing label is accepted.
            checkInitialized();
            if (pcTokenSet) {
                output.writeByteArray(1, pcToken.read());
            }
            if (labelSet) {
                output.writeString(2, label);
            }
            // Throws unless exactly the counted bytes were written, so the size sums above and the
            // writes here must cover the same fields.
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
            // Decoding merges into the current state and fields are not reset. A pcToken set
            // before this call therefore satisfies the final check even if the input has no tag
            // 10.
            CodedInputStream inputStream = CodedInputStream.newInstance(input, 0, input.length);
            while (true) {
                int tag = inputStream.readTag();
                switch (tag) {
                    // Tag 0 marks end of input. Any other unknown tag is skipped. Empty input
                    // gets past checkLastTagWas and then fails checkInitialized for lack of pcToken.
                    default: {
                        // any other tag is skipped
                        if (tag != 0 && inputStream.skipField(tag)) {
                            break;
                        }
                        inputStream.checkLastTagWas(0);
                        checkInitialized();
                        return;
                    }
                    case 10: {
                        DeviceInfo p = new DeviceInfo();
                        // Any failure decoding the nested DeviceInfo propagates out of write.
                        // Fields set by earlier tags stay in place, and pcToken changes only after
                        // a successful decode.
                        p.write(inputStream.readBytes().toByteArray());
                        this.setPcToken(p);
                        break;
                    }
                    case 18: {
                        // readString decodes the field's bytes as UTF-8.
                        this.setLabel(inputStream.readString());
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            throw e;
        } catch (IOException e) {
            throw new RuntimeException(
                    "Reading from a byte array threw an IOException (should never happen).", e);
        }
    }
}
