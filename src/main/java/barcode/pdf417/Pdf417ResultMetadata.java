/*
 * Carries descriptive fields of a PDF417 symbol as public fields with matching getters and
 * setters, which neither check nor copy their arguments. The reader attaches an instance to a
 * result only when the decoder supplies one.
 */
package barcode.pdf417;

public final class Pdf417ResultMetadata {

    /**
     * Starts at 0, and lastSegment starts at false; the fields that start at -1 use -1 to mean no
     * value has been set.
     */
    public int segmentIndex;
    public String fileId;
    public int[] optionalData;
    public boolean lastSegment;
    /**
     * Stays -1 until a count is set.
     */
    public int segmentCount = -1;
    public String sender;
    public String addressee;
    public String fileName;
    /**
     * fileSize, checksum and timestamp all stay -1 until set.
     */
    public long fileSize = -1;
    public int checksum = -1;
    public long timestamp = -1;

    public int getSegmentIndex() {
        return segmentIndex;
    }

    public void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    /**
     * These accessors are deprecated but still return and store the array reference exactly as
     * given.
     */
    @Deprecated
    public int[] getOptionalData() {
        return optionalData;
    }

    @Deprecated
    public void setOptionalData(int[] optionalData) {
        this.optionalData = optionalData;
    }

    public boolean isLastSegment() {
        return lastSegment;
    }

    public void setLastSegment(boolean lastSegment) {
        this.lastSegment = lastSegment;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public void setSegmentCount(int segmentCount) {
        this.segmentCount = segmentCount;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getAddressee() {
        return addressee;
    }

    public void setAddressee(String addressee) {
        this.addressee = addressee;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getChecksum() {
        return checksum;
    }

    public void setChecksum(int checksum) {
        this.checksum = checksum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
