package com.lorvonix.whjkdatareceive.util;

import java.nio.charset.Charset;

public final class StringUtils {
    private StringUtils() {
    }

    /** The instrument writes its texts in GBK. */
    public static String decodeGbk(byte[] data) {
        return new String(data, Charset.forName("GBK"));
    }
}
