package c.a.a;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/** Stand-in under an obfuscated name: hands on to zip4j's net.lingala.zip4j.ZipFile. */
public class a_2 {
    private final ZipFile zipFile;

    public a_2(String zipPath) {
        zipFile = new ZipFile(zipPath);
    }

    /** Adds the file to the zip, creating the zip where it is missing. */
    public void a(File file) throws c.a.a.b.a_2 {
        try {
            zipFile.addFile(file);
        } catch (ZipException e) {
            throw new c.a.a.b.a_2(e);
        }
    }
}
