/*
 * Runs one daemon thread that, on request, walks every class StringScannerCore reports as loaded.
 * It records each class whose fully qualified name contains, ignoring case, a word from
 * StringScannerCore.loadToFind() or from the extra word list. getInstance creates the thread,
 * which starts itself in its constructor, and queues the first scan; scan() sets a volatile flag
 * that the idle loop checks after each 30-second sleep. Matches gather in a shared static map that
 * nothing here clears, and getInvalidObjects returns a copy of its values. A new scan request or
 * interrupt() aborts the current pass, and the callback runs only after a pass finishes without
 * being aborted.
 */
package com.obtarix.complexclient.core.network.data.mods;

import com.google.gson.annotations.SerializedName;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.IOUtils;

public class ClassScanner extends Thread {


    private static ClassScanner instance;
    /**
     * The first call starts the thread and requests a scan; later calls return the same instance
     * without rescanning.
     */
    public static ClassScanner getInstance() {
        if (instance == null) {
            instance = new ClassScanner();
            instance.scan();
        }
        return instance;
    }

    /**
     * One flagged class. Gson writes only the short keys n and p, while the transient Class
     * reference serves equality checks and byte lookup.
     */
    public static class ClassObject {

        @SerializedName("n")
        public String name;
        @SerializedName("p")
        public String pack;
        public transient Class<?> reference;

        /**
         * Loads the raw class file through the class's own loader, turning com.a.B into
         * com/a/B.class, and throws when that loader exposes no such resource.
         */
        public byte[] getClassBytes() throws Exception {
            String name = reference.getName().replace('.', '/') + ".class";
            InputStream iStream = reference.getClassLoader().getResourceAsStream(name);
            if (iStream != null) {
                byte[] bytes = IOUtils.toByteArray(iStream);
                iStream.close();
                return bytes;
            }
            throw new Exception("Unable to find class");
        }

        public ClassObject(Class<?> clazz) {
            name = clazz.getSimpleName();
            pack = clazz.getPackage().getName();
            reference = clazz;
        }

        /**
         * Equal only when both objects wrap the same Class object.
         */
        @Override
        public boolean equals(Object anObject) {
            if (!(anObject instanceof ClassObject)) {
                return false;
            }
            return doesEqual((ClassObject) anObject);
        }

        public boolean doesEqual(ClassObject obj) {
            return obj.reference.equals(reference);
        }

    }

    /**
     * Keyed by Class so each flagged class is stored once across all scans; nothing here removes
     * entries.
     */
    private final static ConcurrentHashMap<Class, ClassObject> invalidClasses = new ConcurrentHashMap<>();

    public static ArrayList<ClassObject> getInvalidObjects() {
        return new ArrayList<>(invalidClasses.values());
    }


    private ClassScanner() {
        setName("Forge Class");
        setDaemon(true);
        start();
    }

    /**
     * Replaced wholesale by setExtraWords; a null argument leaves the current list in place.
     */
    private List<String> extraWords = new ArrayList<>();

    private Runnable callback;

    public void setExtraWords(List<String> words) {
        if (words == null) return;
        this.extraWords = words;
    }

    /**
     * Matching is a case-insensitive substring test on the full class name: a word abc flags
     * net.AbcUtil. A null word list from loadToFind is skipped rather than treated as an error.
     */
    private boolean InvalidName(String text) {
        text = text.toLowerCase();
        List<String> words = StringScannerCore.loadToFind();
        if (words != null) {
            for (String s : words) {
                if (text.toLowerCase().contains(s.toLowerCase())) {
                    return true;
                }
            }
        }
        if (extraWords != null) {
            for (String s : extraWords) {
                if (text.toLowerCase().contains(s.toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only sets the flag, so the worker may not notice it until its current 30-second sleep ends.
     */
    public void scan() {
        this.callback = null;
        shouldRun = true;
    }

    /**
     * Replaces any earlier callback; it runs on the scanner thread, not on the caller's thread.
     */
    public void scan(Runnable callback) {
        this.callback = callback;
        shouldRun = true;
    }

    /**
     * Only aborts the current pass. The thread's real interrupt status is not set, so
     * isInterrupted() in run stays false and the daemon loop keeps going.
     */
    @Override
    public void interrupt() {
        interrupt = true;
    }

    /**
     * Volatile because callers on other threads write these flags while the worker loop reads
     * them.
     */
    private volatile boolean shouldRun = false;
    private volatile boolean interrupt = false;

    @Override
    public void run() {
        while (!isInterrupted()) {
            try {

                if (!shouldRun) {
                    Thread.sleep(30000);
                    continue;
                }
                // Cleared before scanning, so a scan() call arriving mid-pass sets the flag again,
                // breaks the loop and makes the next iteration start a fresh pass.
                shouldRun = false;
                interrupt = false;

                for (Class<?> clazz : StringScannerCore.getAllClassesInMemory()) {
                    if (interrupt || shouldRun) {
                        break;
                    }
                    if (InvalidName(clazz.getName())) {
                        invalidClasses.putIfAbsent(clazz, new ClassObject(clazz));
                    }
                }

                // Skipped when the pass was aborted. Throwables from the callback and from the
                // scan are swallowed, so the thread keeps running.
                if (!interrupt && !shouldRun && callback != null) {
                    try {
                        callback.run();
                    } catch (Throwable e) {
                    }
                }
                interrupt = false;
            } catch (Throwable e) {
            }
        }
    }
}
