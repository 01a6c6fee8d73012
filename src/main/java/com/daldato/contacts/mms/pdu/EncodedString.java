package com.daldato.contacts.mms.pdu;

import java.io.UnsupportedEncodingException;

/**
 * Text stored as bytes with the MIBenum number of its charset (106 UTF-8, 4 Latin-1, 3 US-ASCII,
 * 1000 UCS-2, 2026 Big5, 113 GBK, 2025 GB2312; 0 or unknown read as UTF-8).
 */
public class EncodedString {
    private final int charset;
    private final byte[] bytes;

    public EncodedString(int charset, byte[] bytes) {
        this.charset = charset;
        this.bytes = bytes;
    }

    public String getString() {
        try {
            return new String(bytes, charsetName(charset));
        } catch (UnsupportedEncodingException e) {
            return new String(bytes);
        }
    }

    private static String charsetName(int mib) {
        switch (mib) {
            case 3: return "US-ASCII";
            case 4: return "ISO-8859-1";
            case 1000: return "UTF-16";
            case 2026: return "Big5";
            case 113: return "GBK";
            case 2025: return "GB2312";
            default: return "UTF-8";
        }
    }

    /**
     * The texts joined with ";".
     */
    public static String concat(EncodedString[] strings) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < strings.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(strings[i].getString());
        }
        return sb.toString();
    }
}
