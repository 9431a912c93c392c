package c.a.a.b;

import net.lingala.zip4j.exception.ZipException;

/** Stand-in under an obfuscated name: zip4j's net.lingala.zip4j.exception.ZipException. */
public class a_2 extends ZipException {
    public a_2(ZipException cause) {
        super(cause.getMessage(), cause);
    }
}
