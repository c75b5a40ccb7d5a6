/*
 * Models a fixed-layout packet header: a run of fixed-size byte fields followed by an 80-byte
 * body. The no-argument constructor fills each field with a default and stamps today's date. The
 * byte-array constructor copies fields from received data in declaration order. encodeToString
 * joins the fields back into a string in that same order. trailingData is never read from input
 * and is left out of the encoded string.
 */
package market.feed;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PacketHeader {

    public static byte PROTOCOL_TYPE = (byte) 0x04;
    /**
     * The fixed fields before the body total 56 bytes, so this minimum demands at least 60 body
     * bytes; a full body makes 136.
     */
    public static int MIN_PACKET_LENGTH = 116;
    public static byte TYPE_REQUEST = (byte) 0x01;
    public static byte TYPE_RESPONSE = (byte) 0x02;
    public static byte TYPE_PUSH = (byte) 0x03;
    public static byte TYPE_HEARTBEAT = (byte) 0x04;
    public static byte TYPE_ERROR = (byte) 0x05;
    public static byte FLAG_DEFAULT = (byte) 0x40;
    public static byte FLAG_NORMAL = (byte) 0x01;
    public static byte FLAG_EXTENDED = (byte) 0x02;
    /** xpos of a grid reply header on the last page: no next page (the server's '@', as GridIO reads it). */
    public static final byte EMPTY_POS = (byte) '@';

    public byte[] sessionCode = new byte[6];
    public byte[] clientCode = new byte[6];
    public byte[] statusCode = new byte[1];
    public byte[] typeCode = new byte[1];
    public byte[] tradeDate = new byte[8];
    public byte[] marketFlagA = new byte[1];
    public byte[] marketFlagB = new byte[1];
    public byte[] sequenceNo = new byte[4];
    public byte[] reserved1 = new byte[4];
    public byte[] fillerA = new byte[1];
    public byte[] fillerB = new byte[1];
    public byte[] reserved2 = new byte[16];
    public byte[] fillerC = new byte[1];
    public byte[] fillerD = new byte[1];
    public byte[] reserved3 = new byte[4];
    public byte[] bodyData = new byte[80];
    public byte[] trailingData = new byte[101];

    /**
     * Multi-byte fields are reassigned from ByteCodec.toFixedBytes, given each field's declared
     * length; single-byte fields are set directly.
     */
    public PacketHeader() {

        sessionCode = ByteCodec.toFixedBytes("000200", sessionCode.length);
        clientCode = ByteCodec.toFixedBytes("", clientCode.length);
        statusCode[0] = ' ';
        // The value 1 is the same as TYPE_REQUEST.
        typeCode[0] = 1;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // A yyyyMMdd date is eight characters, the exact length of tradeDate.
        String strDate = simpleDateFormat.format(calendar.getTime());
        tradeDate = ByteCodec.toFixedBytes(strDate, tradeDate.length);

        marketFlagA[0] = 1;
        marketFlagB[0] = 1;
        sequenceNo = ByteCodec.toFixedBytes("0010", sequenceNo.length);
        reserved1 = ByteCodec.toFixedBytes("", reserved1.length);
        fillerA[0] = '!';
        fillerB[0] = '!';
        reserved2 = ByteCodec.toFixedBytes("", reserved2.length);
        fillerC[0] = ' ';
        fillerD[0] = ' ';
        reserved3 = ByteCodec.toFixedBytes("", reserved3.length);
        bodyData = ByteCodec.toFixedBytes("", bodyData.length);
        trailingData = ByteCodec.toFixedBytes("", trailingData.length);
    }

    // Fields are read in declaration order; the body takes what remains, up to its size.
    public PacketHeader(byte[] data) {
        // Shorter input leaves every field as the zero-filled array it was allocated as, and the
        // caller is not told.
        if (data.length < MIN_PACKET_LENGTH) {
            return;
        }

        // currentPos walks the input and stands at 56 once reserved3 has been copied.
        int currentPos = 0;
        for (int i = 0; i < sessionCode.length; i++) {
            sessionCode[i] = data[currentPos];
            currentPos++;
        }

        for (int i = 0; i < clientCode.length; i++) {
            clientCode[i] = data[currentPos];
            currentPos++;
        }

        statusCode[0] = data[currentPos];
        currentPos++;

        typeCode[0] = data[currentPos];
        currentPos++;

        for (int i = 0; i < tradeDate.length; i++) {
            tradeDate[i] = data[currentPos];
            currentPos++;
        }

        marketFlagA[0] = data[currentPos];
        currentPos++;

        marketFlagB[0] = data[currentPos];
        currentPos++;

        for (int i = 0; i < sequenceNo.length; i++) {
            sequenceNo[i] = data[currentPos];
            currentPos++;
        }

        for (int i = 0; i < reserved1.length; i++) {
            reserved1[i] = data[currentPos];
            currentPos++;
        }

        fillerA[0] = data[currentPos];
        currentPos++;

        fillerB[0] = data[currentPos];
        currentPos++;

        for (int i = 0; i < reserved2.length; i++) {
            reserved2[i] = data[currentPos];
            currentPos++;
        }

        fillerC[0] = data[currentPos];
        currentPos++;

        fillerD[0] = data[currentPos];
        currentPos++;

        for (int i = 0; i < reserved3.length; i++) {
            reserved3[i] = data[currentPos];
            currentPos++;
        }

        // Only the body checks the input length: 120 bytes of input fill the first 64 body bytes
        // and leave the last 16 at zero.
        for (int i = 0; i < bodyData.length; i++) {
            if (data.length <= currentPos) {
                return;
            }
            bodyData[i] = data[currentPos];
            currentPos++;
        }
    }

    /**
     * Fields are appended in the order the parsing constructor reads them, without trailingData.
     */
    public String encodeToString() {
        String strResult = "";
        try {
            strResult = strResult + ByteCodec.bytesToString(sessionCode, 0, sessionCode.length, false);
            strResult = strResult + ByteCodec.bytesToString(clientCode, 0, clientCode.length, false);
            strResult = strResult + ByteCodec.bytesToString(statusCode, 0, statusCode.length, false);
            strResult = strResult + ByteCodec.bytesToString(typeCode, 0, typeCode.length, false);
            strResult = strResult + ByteCodec.bytesToString(tradeDate, 0, tradeDate.length, false);
            strResult = strResult + ByteCodec.bytesToString(marketFlagA, 0, marketFlagA.length, false);
            strResult = strResult + ByteCodec.bytesToString(marketFlagB, 0, marketFlagB.length, false);
            strResult = strResult + ByteCodec.bytesToString(sequenceNo, 0, sequenceNo.length, false);
            strResult = strResult + ByteCodec.bytesToString(reserved1, 0, reserved1.length, false);
            strResult = strResult + ByteCodec.bytesToString(fillerA, 0, fillerA.length, false);
            strResult = strResult + ByteCodec.bytesToString(fillerB, 0, fillerB.length, false);
            strResult = strResult + ByteCodec.bytesToString(reserved2, 0, reserved2.length, false);
            strResult = strResult + ByteCodec.bytesToString(fillerC, 0, fillerC.length, false);
            strResult = strResult + ByteCodec.bytesToString(fillerD, 0, fillerD.length, false);
            strResult = strResult + ByteCodec.bytesToString(reserved3, 0, reserved3.length, false);
            strResult = strResult + ByteCodec.bytesToString(bodyData, 0, bodyData.length, false);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return strResult;
    }
}
