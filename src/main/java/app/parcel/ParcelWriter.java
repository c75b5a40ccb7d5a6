/*
 * Serializes values into an Android Parcel as tagged fields, so a reader can find or skip each
 * field by its header. Fixed-size values get one header word from writeTagHeader, with the tag in
 * the low 16 bits and the byte size in the high 16. Variable-size values start with
 * beginVariableHeader, which writes a header whose high half is 0xffff plus a zero length slot.
 * The payload follows, and then finishVariableHeader seeks back and fills the slot with the
 * payload's byte count. Every begin must be matched by a finish that gets the position begin
 * returned. Null inputs write either nothing or a zero-size header, depending on the ignorenull
 * flag.
 */
package app.parcel;

import androidx.annotation.NonNull;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;

/**
 * 公用的parcelable类写入帮助类
 * 
 * 每个序列化入包的字段都有描述标识：低16位为标识，高16位为长度；
 * 变长字段的高16位固定为0xffff，随后单独写入一个整形长度.
 */
public class ParcelWriter {

    /**
     * 在parcel包内写入变长字段的头部，长度先占位，结束时回填
     * 
     * 注：与writeTagHeader不同的是高16位固定为0xffff，长度另占四字节
     *
     * @param parcel 需要写入的parcel
     * @param type 标识
     * @return 本次写入开始的偏移量
     */
    public static int beginVariableHeader(Parcel parcel, int type) {
        // OR-ing this with type puts 0xffff in the high half, which marks the field as
        // variable-length. type must fit in the low 16 bits, because any higher bits would be
        // hidden under the marker.
        final int variableLengthMarker = 0xffff0000; //高16位标识
        parcel.writeInt(variableLengthMarker | type);
        // Placeholder length that finishVariableHeader overwrites. It makes this header two ints,
        // so the returned position is 8 bytes past where the header started.
        parcel.writeInt(0);
        // Example: starting at position 100, the header word lands at 100 and the slot at 104, and
        // 108 is returned as the payload start.
        return parcel.dataPosition();
    }

    /**
     * 在parcel包内包裹写入结束的序列化整形
     *
     * @param parcel 需要写入的parcel
     * @param startPos 调用{@link #beginVariableHeader(Parcel, int)}时返回的值
     */
    public static void finishVariableHeader(Parcel parcel, int startPos) {
        // Reset the data postion back to start and write the length.
        // Then set the postion back to the end so the caller continues.
        // where they left off.
        final int endPos = parcel.dataPosition();
        // The length slot sits exactly 4 bytes before startPos, which holds only when startPos
        // came from beginVariableHeader. Continuing the example, an end at 140 writes 32 at 104
        // and then restores position 140. Nested begin/finish pairs work because each pair keeps
        // its own start.
        parcel.setDataPosition(startPos - 4);
        parcel.writeInt(endPos - startPos);
        // Without restoring the end position, the next write would land just after the length slot
        // and overwrite the payload.
        parcel.setDataPosition(endPos);
    }

    /**
     * 在parcel包内包裹开始标识
     *
     * @param parcel 需要写入的parcel
     * @return 本次写入开始的偏移量
     */
    public static int beginHeader(@NonNull Parcel parcel) {
        // Wraps a whole object in a variable-length field under a fixed tag constant, so a reader
        // can learn the object's total size before reading its fields.
        return beginVariableHeader(parcel, 20293);
    }


    /**
     * 在parcel包内包裹结束的序列化整形，数值为长度
     *
     * @param parcel 需要写入的parcel
     * @param startPos 调用{@link #beginHeader(Parcel)}时返回的值
     */
    public static void finishHeader(@NonNull Parcel parcel, int startPos) {
        // Must be given the value beginHeader returned; any other position puts the length into
        // the wrong slot.
        finishVariableHeader(parcel, startPos);
    }

    /**
     * Shift binds tighter than OR, so this is type | (size << 16): tag 3 with size 4 gives
     * 0x00040003. Size bits above 16 are shifted out. The size 0 used for null fields leaves only
     * the tag, with a zero high half.
     */
    public static void writeTagHeader(Parcel parcel, int type, int size) {
        parcel.writeInt(type | size << 16);
    }

    /**
     * Stored as a full int, 1 or 0, rather than a byte, which is why the declared size is 4.
     */
    public static void writeBoolean(@NonNull Parcel parcel, int type, boolean value) {
        writeTagHeader(parcel, type, 4);
        parcel.writeInt(value ? 1 : 0);
    }

    public static void writeBooleanArray(@NonNull Parcel parcel, int type,
                                         @NonNull boolean[] value, boolean ignorenull){
        // With ignorenull true, a null array becomes a header with size 0, so the reader sees the
        // tag with no payload. With false, the field is left out entirely. Every nullable writer
        // below makes the same choice.
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        // The Parcel's own array encoding becomes the payload, so the backfilled length covers the
        // whole encoded array, including the count the Parcel writes first.
        int pos = beginVariableHeader(parcel, type);
        parcel.writeBooleanArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeBooleanList(@NonNull Parcel parcel, int type,
                                        @NonNull List<Boolean> value, boolean ignorenull){

        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        final int count = value.size();
        // The element count comes first, then one int per element, 1 for true and 0 for false. A
        // null element throws NullPointerException when it is unboxed.
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            parcel.writeInt(value.get(i) ? 1 : 0);
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeBooleanObject(@NonNull Parcel parcel, int type,
                                           @NonNull Boolean value, boolean ignorenull){

        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        // A non-null value takes the same 4-byte form as writeBoolean, so a reader cannot tell
        // which of the two methods wrote it.
        writeTagHeader(parcel, type, 4);
        parcel.writeInt(value?1:0);
    }




    public static void writeBundle(@NonNull Parcel parcel, int type,
                                   @NonNull Bundle value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        // The Bundle's serialized form is the payload. The backfilled length lets a reader skip it
        // without parsing the Bundle.
        int pos = beginVariableHeader(parcel, type);
        parcel.writeBundle(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeByte(@NonNull Parcel parcel, int type, byte value){
        writeTagHeader(parcel, type, 4);
        // The byte is sign-extended, so byte -1 is stored as int -1 (0xffffffff) in a 4-byte
        // field.
        parcel.writeInt((int) value);
    }

    public static void writeByteArray(@NonNull Parcel parcel, int type,
                                      @NonNull byte[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        parcel.writeByteArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeByteArrays(@NonNull Parcel parcel, int type,
                                       @NonNull byte[][] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        int len = value.length;
        // The outer count comes first, then each inner array in the Parcel's byte-array format, so
        // each element carries its own length inside the single outer header.
        parcel.writeInt(len);
        for (int i = 0; i < len; i++) {
            parcel.writeByteArray(value[i]);
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeSparseByteArray(@NonNull Parcel parcel, int type,
                                            @NonNull SparseArray<byte[]> value,
                                            boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        int len = value.size();
        // Pairs are written in index order, key then bytes. SparseArray keeps its keys sorted
        // ascending, so the keys come out in ascending order.
        parcel.writeInt(len);
        for (int i = 0; i < len; i++) {
            parcel.writeInt(value.keyAt(i));
            parcel.writeByteArray(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeChar(@NonNull Parcel parcel, int type, char value){
        writeTagHeader(parcel, type, 4);
        parcel.writeInt((int) value);
    }

    public static void writeCharArray(@NonNull Parcel parcel, int type,
                                      @NonNull char[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        parcel.writeCharArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeDouble(@NonNull Parcel parcel, int type, double value){
        // Doubles take 8 bytes, so the header carries size 8 instead of the 4 used for ints.
        writeTagHeader(parcel, type, 8);
        parcel.writeDouble(value);
    }

    public static void writeDoubleArray(@NonNull Parcel parcel, int type,
                                        @NonNull double[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        parcel.writeDoubleArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeDoubleList(@NonNull Parcel parcel, int type,
                                       @NonNull List<Double> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        final int count = value.size();
        // Count first, then 8 bytes per element. A null element throws NullPointerException when
        // it is unboxed for writeDouble.
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            parcel.writeDouble(value.get(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeDoubleObject(@NonNull Parcel parcel, int type,
                                         @NonNull Double value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        // A non-null Double is written exactly like writeDouble: header size 8, then the value.
        writeTagHeader(parcel, type, 8);
        parcel.writeDouble(value);
    }




    public static void writeSparseDoubleArray(@NonNull Parcel parcel, int type,
                                              @NonNull SparseArray<Double> value,
                                              boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Each entry is a key int followed by an 8-byte double, 12 bytes per entry. Three
            // entries give a payload of 4 + 36 = 40 bytes, counting the size int.
            parcel.writeInt(value.keyAt(i));
            parcel.writeDouble(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeFloat(@NonNull Parcel parcel, int type, float value){
        writeTagHeader(parcel, type, 4);
        // A float fills 4 bytes, matching the declared size.
        parcel.writeFloat(value);
    }

    public static void writeFloatArray(@NonNull Parcel parcel, int type,
                                       @NonNull float[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        parcel.writeFloatArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeFloatList(@NonNull Parcel parcel, int type,
                                      @NonNull List<Float> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        final int count = value.size();
        // The element count is written before the floats so a reader knows how many 4-byte values
        // follow.
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            parcel.writeFloat(value.get(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeFloatObject(@NonNull Parcel parcel, int type,
                                        @NonNull Float value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        writeTagHeader(parcel, type, 4);
        // Same 4-byte layout as writeFloat once the null case is handled.
        parcel.writeFloat(value);
    }

    public static void writeSparseFloatArray(@NonNull Parcel parcel, int type,
                                             @NonNull SparseArray<Float> value,
                                             boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Key then float, 8 bytes per entry, in ascending key order.
            parcel.writeInt(value.keyAt(i));
            parcel.writeFloat(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeIBinder(@NonNull Parcel parcel, int type,
                                    @NonNull IBinder value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // The length counts only the bytes writeStrongBinder places in this Parcel for the binder
        // reference.
        parcel.writeStrongBinder(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeIBinderArray(@NonNull Parcel parcel, int type,
                                         @NonNull IBinder[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // The Parcel's binder-array encoding is the payload; the outer length lets a reader skip
        // all of it.
        parcel.writeBinderArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeIBinderList(@NonNull Parcel parcel, int type,
                                        @NonNull List<IBinder> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // Parcel.writeBinderList supplies the element count and references, framed by this field's
        // header and length.
        parcel.writeBinderList(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeSparseIBinderArray(@NonNull Parcel parcel, int type,
                                               @NonNull SparseArray<IBinder> value,
                                               boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(value.keyAt(i));
            // Each entry is a key int followed by the binder reference, written in ascending key
            // order.
            parcel.writeStrongBinder(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeInt(@NonNull Parcel parcel, int type, int value){
        writeTagHeader(parcel, type, 4);
        // Plain int field: the header declares 4 bytes and the value follows.
        parcel.writeInt(value);
    }

    public static void writeIntArray(@NonNull Parcel parcel, int type,
                                     @NonNull int[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // The Parcel's int-array encoding becomes the payload inside the variable-length frame.
        parcel.writeIntArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeIntegerList(@NonNull Parcel parcel, int type,
                                        @NonNull List<Integer> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        final int count = value.size();
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            // Count first, then one int per element. A null element throws NullPointerException
            // when it is unboxed.
            parcel.writeInt(value.get(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeInteger(@NonNull Parcel parcel, int type,
                                    @NonNull Integer value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        // A non-null Integer takes the same 4-byte layout as writeInt.
        writeTagHeader(parcel, type, 4);
        parcel.writeInt(value);
    }

    public static void writeList(@NonNull Parcel parcel, int type,
                                 @NonNull List value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // Parcel.writeList writes the size and then each element with its own type tag, so
        // elements of mixed types can share one field.
        parcel.writeList(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeLong(@NonNull Parcel parcel, int type, long value){
        writeTagHeader(parcel, type, 8);
        // An 8-byte field, like writeDouble.
        parcel.writeLong(value);
    }

    public static void writeLongArray(@NonNull Parcel parcel, int type,
                                      @NonNull long[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // The Parcel's long-array encoding becomes the payload.
        parcel.writeLongArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeLongList(@NonNull Parcel parcel, int type,
                                     @NonNull List<Long> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        final int count = value.size();
        parcel.writeInt(count);
        for (int i = 0; i < count; i++) {
            // Count first, then 8 bytes per element; a null element throws NullPointerException
            // when it is unboxed.
            parcel.writeLong(value.get(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeLongObject(@NonNull Parcel parcel, int type,
                                       @NonNull Long value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        writeTagHeader(parcel, type, 8);
        // A non-null Long matches the writeLong layout.
        parcel.writeLong(value);
    }

    public static void writeParcel(@NonNull Parcel parcel, int type,
                                   @NonNull Parcel value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // Copies every byte of value from offset 0, so the payload is the other Parcel's full
        // contents whatever its current data position is.
        parcel.appendFrom(value, 0, value.dataSize());
        finishVariableHeader(parcel, pos);
    }

    public static void writeParcelArray(@NonNull Parcel parcel, int type,
                                        @NonNull Parcel[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.length;
        // The count comes first. Each element is then prefixed with its own data size, so a reader
        // can split the concatenated contents.
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            Parcel v = value[i];
            if (v != null) {
                parcel.writeInt(v.dataSize());
                parcel.appendFrom(v, 0, v.dataSize());
            } else {
                // A null element writes only a 0 size, so it reads back the same as an empty
                // Parcel.
                parcel.writeInt(0);
            }
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeParcelList(@NonNull Parcel parcel, int type,
                                       @NonNull List<Parcel> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int N = value.size();
        // Same layout as writeParcelArray: count, then size-prefixed contents, with 0 for null
        // elements.
        parcel.writeInt(N);
        for (int i=0; i<N; i++) {
            Parcel v = value.get(i);
            if (v != null) {
                parcel.writeInt(v.dataSize());
                parcel.appendFrom(v, 0, v.dataSize());
            } else {
                parcel.writeInt(0);
            }
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeSparseParcelArray(@NonNull Parcel parcel, int type,
                                              @NonNull SparseArray<Parcel> value,
                                              boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int N = value.size();
        parcel.writeInt(N);
        for (int i=0; i<N; i++) {
            // The key precedes each entry's size-prefixed contents; a null value still writes its
            // key and then 0.
            parcel.writeInt(value.keyAt(i));
            Parcel v = value.valueAt(i);
            if (v != null) {
                parcel.writeInt(v.dataSize());
                parcel.appendFrom(v, 0, v.dataSize());
            } else {
                parcel.writeInt(0);
            }
        }
        finishVariableHeader(parcel, pos);
    }


    /**
     * 写入标记1，随后写入parcelable内容，再回填内容长度
     */
    public static <T extends Parcelable> void writeParcelableWithLength(Parcel parcel,
                                                                        T p,
                                                                        int parcelableFlags) {
        // offset marks the slot that will hold the length. The 1 written here is replaced below,
        // so the final slot holds the content size, not 1.
        int offset = parcel.dataPosition();
        parcel.writeInt(1);
        int start = parcel.dataPosition();
        p.writeToParcel(parcel, parcelableFlags);
        int end = parcel.dataPosition();
        parcel.setDataPosition(offset);
        // Example: offset 200 gives start 204. If the object writes 32 bytes, end is 236, and 32
        // is written at 200 before the position returns to 236. A Parcelable that writes nothing
        // leaves 0, the same value the callers write for a null element.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static <T extends Parcelable> void writeParcelable(@NonNull Parcel parcel, int type,
                                                          @NonNull T value, int parcelableFlags,
                                                          boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // No inner length is written. The header length that finishVariableHeader fills in is the
        // only size, and parcelableFlags pass straight to writeToParcel.
        value.writeToParcel(parcel, parcelableFlags);
        finishVariableHeader(parcel, pos);
    }

    public static void writePendingIntent(@NonNull Parcel parcel, int type,
                                          @NonNull PendingIntent value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // The platform helper writes the PendingIntent's own encoding, which becomes the framed
        // payload.
        PendingIntent.writePendingIntentOrNullToParcel(value, parcel);
        finishVariableHeader(parcel, pos);
    }


    public static void writeShort(@NonNull Parcel parcel, int type, short value){
        writeTagHeader(parcel, type, 4);
        // The short is sign-extended to int and stored in a 4-byte field, as with byte and char.
        parcel.writeInt(value);
    }

    public static void writeSparseBooleanArray(@NonNull Parcel parcel, int type,
                                               @NonNull SparseBooleanArray value,
                                               boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // The Parcel's sparse-boolean encoding is the payload, framed by this field's header and
        // length.
        parcel.writeSparseBooleanArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeSparseIntArray(@NonNull Parcel parcel, int type,
                                           @NonNull SparseIntArray value,
                                           boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.size();
        // Count first, then a key int and a value int per entry, 8 bytes each, in ascending key
        // order.
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(value.keyAt(i));
            parcel.writeInt(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeSparseLongArray(@NonNull Parcel parcel, int type,
                                            @NonNull SparseLongArray value,
                                            boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(value.keyAt(i));
            // Key int then 8-byte long, so 12 bytes per entry.
            parcel.writeLong(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeString(@NonNull Parcel parcel, int type,
                                   @NonNull String value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // The Parcel's string encoding is the payload; the backfilled length lets a reader skip it
        // without decoding.
        parcel.writeString(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeStringArray(@NonNull Parcel parcel, int type,
                                        @NonNull String[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // Parcel.writeStringArray supplies its own count inside the payload.
        parcel.writeStringArray(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeStringList(@NonNull Parcel parcel, int type,
                                       @NonNull List<String> value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }
        int pos = beginVariableHeader(parcel, type);
        // Parcel.writeStringList supplies its own count inside the payload.
        parcel.writeStringList(value);
        finishVariableHeader(parcel, pos);
    }

    public static void writeSparseStringArray(@NonNull Parcel parcel, int type,
                                              @NonNull SparseArray<String> value,
                                              boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.size();
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            parcel.writeInt(value.keyAt(i));
            // Key int, then the string in the Parcel's string encoding, in ascending key order.
            parcel.writeString(value.valueAt(i));
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeBigInteger(@NonNull Parcel parcel, int type,
                                       @NonNull BigInteger value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // toByteArray gives the minimal two's-complement big-endian bytes, so the sign survives:
        // 255 becomes [0x00, 0xff] and -1 becomes [0xff].
        parcel.writeByteArray(value.toByteArray());
        finishVariableHeader(parcel, pos);
    }

    public static void writeBigIntegerArray(@NonNull Parcel parcel, int type,
                                            @NonNull BigInteger[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.length;
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Count first, then each element's two's-complement bytes. A null element throws
            // NullPointerException at toByteArray.
            parcel.writeByteArray(value[i].toByteArray());
        }
        finishVariableHeader(parcel, pos);
    }

    public static void writeBigDecimal(@NonNull Parcel parcel, int type,
                                       @NonNull BigDecimal value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        // The value is split into its unscaled integer bytes and then its scale, and both are
        // needed to rebuild it. For example, 12.34 has unscaled value 1234, written as bytes
        // [0x04, 0xd2] and followed by scale 2.
        parcel.writeByteArray(value.unscaledValue().toByteArray());
        parcel.writeInt(value.scale());
        finishVariableHeader(parcel, pos);
    }

    public static void writeBigDecimalArray(@NonNull Parcel parcel, int type,
                                            @NonNull BigDecimal[] value, boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int size = value.length;
        parcel.writeInt(size);
        for (int i = 0; i < size; i++) {
            // Each element repeats the writeBigDecimal layout, unscaled bytes then scale, after
            // one shared count.
            parcel.writeByteArray(value[i].unscaledValue().toByteArray());
            parcel.writeInt(value[i].scale());
        }
        finishVariableHeader(parcel, pos);
    }

    public static <T extends Parcelable> void writeParcelableArray(@NonNull Parcel parcel, int type,
                                                                    @NonNull T[] value,
                                                                    int parcelableFlags,
                                                                    boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int N = value.length;
        parcel.writeInt(N);
        for (int i=0; i<N; i++) {
            T p = value[i];
            if (p == null) {
                // A null element is a lone 0 where the length slot would be, so a reader sees
                // length 0 with no content after it.
                parcel.writeInt(0);
            } else {
                // Each non-null element gets a length slot followed by its content, and the
                // caller's flags are passed through.
                writeParcelableWithLength(parcel, p, parcelableFlags);
            }
        }
        finishVariableHeader(parcel, pos);
    }

    public static <T extends Parcelable> void writeParcelableList(@NonNull Parcel parcel, int type,
                                                              @NonNull List<T> value,
                                                              boolean ignorenull) {
        if (value == null) {
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int N = value.size();
        parcel.writeInt(N);
        for (int i=0; i<N; i++) {
            T p = value.get(i);

            if (p == null) {
                parcel.writeInt(0);
            } else {
                // List elements always use flags 0, whereas writeParcelableArray passes the
                // caller's flags.
                writeParcelableWithLength(parcel, p, 0);
            }
        }
        finishVariableHeader(parcel, pos);
    }

    public static <T extends Parcelable> void writeSparseParcelableArray(@NonNull Parcel parcel,
                                                                        int type,
                                                                        @NonNull SparseArray<T> value,
                                                                        boolean ignorenull){
        if (value == null){
            if (ignorenull){
                writeTagHeader(parcel, type, 0);
            }
            return;
        }

        int pos = beginVariableHeader(parcel, type);
        final int N = value.size();
        parcel.writeInt(N);
        for (int i=0; i<N; i++) {
            // Each entry writes the key first, then a length-prefixed object, or a lone 0 for
            // null.
            parcel.writeInt(value.keyAt(i));
            T p = value.valueAt(i);
            if (p == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableWithLength(parcel, p, 0);
            }
        }
        finishVariableHeader(parcel, pos);
    }


}
