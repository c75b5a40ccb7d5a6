package com.mirerix.common.manager.download;

/**
 * Parses server data that arrives in packets; idx gives each packet's position in the sequence.
 */
public interface IFileParser {
    
    /**
     * 解析來自server的資料
     * 
     * @param idx 封包順序
     * @param data 封包資料內容
     */
    public boolean parse(char idx, byte[] data);

}
