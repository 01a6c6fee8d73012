/*
 * Turns a packet into JSON, encrypts it with the stored key when use_ssl is set, and writes one
 * framed record. Writes run under the object's monitor, so frames from concurrent callers do not
 * interleave. setKey and setDeviceId must be called before write for the key and id to be used.
 */
package com.daldato.dc2dm;

import com.daldato.dc2dm.crypto.CipherProvider;
import com.daldato.dc2dm.packet.Packet;

import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.ShortBufferException;

public class PacketWriter {
    private static final Logger logger = Logger
            .getLogger(PacketWriter.class.getName());

    private OutputStream out;

    private SecretKey key;

    private byte[] deviceId;

    private boolean closed = false;

    public PacketWriter(OutputStream out) {
        this.out = out;
    }

    public synchronized int write(Packet pkt) throws IOException,
            InvalidKeyException, BadPaddingException,
            IllegalBlockSizeException, ShortBufferException {
        
        // The writer's device id replaces whatever the packet carried.
        if (pkt != null) {
            pkt.device_id = deviceId;
        }
        
        byte[] encryptedData = null;
        int secLength = 0;
        
        if (pkt != null) {
            // getBytes encodes with the platform default charset.
            byte[] data = pkt.toJson().getBytes();

            if (pkt.use_ssl) {
                encryptedData = CipherProvider.getInstance().encrypt(data, key);
            } else {
                encryptedData = data;
            }

            secLength = encryptedData.length;
        }

        int totalLength = 0;

        // protocol version
        out.write(1);
        ++totalLength;

        // security flag
        if (pkt != null && !pkt.use_ssl) {
            out.write(0);
        } else {
            out.write(1);
        }
        ++totalLength;

        // The payload length goes out as four big-endian bytes, so 300 becomes 00 00 01 2C.
        out.write(((secLength >> 24) & 0xFF));
        out.write(((secLength >> 16) & 0xFF));
        out.write((((secLength >> 8) & 0xFF)));
        out.write((((secLength) & 0xFF)));
        totalLength += 4;

        // The device id is prefixed by a single length byte, and a missing id is written as one
        // zero byte.
        if (pkt != null && pkt.device_id != null) {
            out.write(pkt.device_id.length & 0xff);
            out.write(pkt.device_id);
            totalLength += pkt.device_id.length + 1;
        } else {
            out.write(0);
            ++totalLength;
        }
        
        if (encryptedData != null) {
            out.write(encryptedData);
        }
        out.flush();
        
        // A null packet without an id gives 7 bytes; otherwise the count is 7 plus the id length
        // plus the payload length.
        return (encryptedData == null ? totalLength : totalLength + encryptedData.length);
    }
    
    public void setKey(SecretKey key) {
        this.key = key;
    }
    
    public void setDeviceId(byte[] deviceId) {
        this.deviceId = deviceId;
    }

    public void markClosed() {
        this.closed = true;
    }
}
