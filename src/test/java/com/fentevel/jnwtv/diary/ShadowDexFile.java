package com.fentevel.jnwtv.diary;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import dalvik.system.DexFile;

/**
 * The device's part that Robolectric lacks: an APK's dex files list its classes, which ARouter
 * scans for its generated routes. Here the listing is the compiled classes in the class path's
 * directories (the app's and the unpacked libraries').
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    private static List<String> sClasses;

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected static DexFile loadDex(String sourcePathName, String outputPathName, int flags) {
        return Shadow.newInstanceOf(DexFile.class);
    }

    @Implementation
    protected Enumeration<String> entries() {
        return Collections.enumeration(classes());
    }

    @Implementation
    protected void close() {
    }

    private static synchronized List<String> classes() {
        if (sClasses == null) {
            List<String> names = new ArrayList<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                Path root = new File(entry).toPath();
                if (!Files.isDirectory(root)) continue;
                try (Stream<Path> paths = Files.walk(root)) {
                    paths.map(p -> root.relativize(p).toString())
                            .filter(p -> p.endsWith(".class"))
                            .forEach(p -> names.add(p.substring(0, p.length() - 6).replace(File.separatorChar, '.')));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            sClasses = names;
        }
        return sClasses;
    }
}
