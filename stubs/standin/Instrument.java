/*
 * Stand-in for the test instrument, a device that is not rebuilt here. It reads the plain text
 * input file described in the README and sends each line as one packet, as the instrument does:
 * a 20-byte head (describe 4, data length int, type int, reserve 7, data check 1; little-endian)
 * and then the data. Strings go as zero-padded GBK C strings.
 */
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public final class Instrument {
    private static final Charset GBK = Charset.forName("GBK");

    private Instrument() {
    }

    /** Sends every packet of the input to out, then closes out: the end of the stream. */
    public static void play(Reader input, OutputStream out) throws IOException {
        try (BufferedReader lines = new BufferedReader(input); OutputStream packets = out) {
            String line;
            while ((line = lines.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    packets.write(packet(line.split("\\s+")));
                    packets.flush();
                }
            }
        }
    }

    static byte[] packet(String[] f) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int type;
        switch (f[0]) {
            case "resistivity":
                type = 1;
                data.writeBytes(text(f[1], 20));
                data.writeBytes(text(f[2], 20));
                data.writeBytes(le(5).putInt(Integer.parseInt(f[3])).put(Byte.parseByte(f[4])).array());
                for (int i = 5; i <= 8; i++) {
                    data.writeBytes(le(4).putFloat(Float.parseFloat(f[i])).array());
                }
                data.writeBytes(text(f[9], 10));
                data.write(Byte.parseByte(f[10]));
                for (int i = 11; i < f.length; i++) {
                    data.writeBytes(le(4).putInt(Math.round(Float.parseFloat(f[i]) * 100)).array());
                }
                break;
            case "cage":
                type = 3;
                for (int i = 1; i <= 3; i++) {
                    data.writeBytes(text(f[i], 18));
                }
                for (int i = 4; i <= 6; i++) {
                    data.writeBytes(le(4).putFloat(Float.parseFloat(f[i])).array());
                }
                for (int i = 7; i < f.length; i++) {
                    data.writeBytes(le(2).putShort(Short.parseShort(f[i])).array());
                }
                break;
            case "short":
                type = Integer.parseInt(f[1]);
                data.writeBytes(new byte[Integer.parseInt(f[2])]);
                break;
            default:
                throw new IllegalArgumentException("unknown packet: " + f[0]);
        }
        byte[] body = data.toByteArray();
        ByteBuffer head = le(20).put(new byte[4]).putInt(body.length).putInt(type);
        return ByteBuffer.allocate(20 + body.length).put(head.array()).put(body).array();
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static byte[] text(String value, int size) {
        byte[] bytes = value.getBytes(GBK);
        if (bytes.length >= size) {
            throw new IllegalArgumentException(value + " is longer than " + (size - 1) + " GBK bytes");
        }
        return ByteBuffer.allocate(size).put(bytes).array();
    }
}
