/*
 * Checks text drawn on screen against the word list from StringScannerCore and records each match
 * with its call stack. Callers queue DrawstringChecker tasks, each holding a string and the stack
 * trace of its draw call, in the shared checkers list. increment counts idle calls, arms a scan,
 * and on a later call starts a worker thread that drains the queue. While that worker runs,
 * isProcessing halts the counter, and the worker clears the flag and resets the counter when it
 * finishes. A checker skips chat text and repeated trace-and-text pairs. On a match it adds an
 * InvalidDrawString with the nearest Screen class and a compressed trace to
 * StringScannerCore.invalidElements.
 */
package com.obtarix.complexclient.core.network.data.mods;

import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMaps;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectList;

import lombok.AllArgsConstructor;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;

public class StringScannerThread extends Thread {

    public StringScannerThread() {
        setDaemon(true);
        start();
    }

    /**
     * Drained from the front one task at a time by the running worker.
     */
    public static ObjectList<DrawstringChecker> checkers = new ObjectArrayList<>();

    /**
     * shouldScan tells the next increment call to start a worker; isProcessing stays true from
     * that start until the worker finishes.
     */
    public static boolean shouldScan = false;
    public static boolean isProcessing = false;

    public static int currentFrame = 0;

    /**
     * Starting from 0, the counter climbs to 601 over 601 calls, since it only increments while it
     * is at most 600. Call 602 sets shouldScan, and call 603 starts the worker. So about one
     * worker starts every 603 calls.
     */
    public static void increment() {
        if (shouldScan) {
            shouldScan = false;
            isProcessing = true;
            new StringScannerThread();
        } else if (!isProcessing && currentFrame > 600) {
            shouldScan = true;
        } else if (!isProcessing) {
            currentFrame++;
        }
    }

    public static boolean isInvalid(String text) {
        return findInvalidWord(text) != null;
    }

    /**
     * Returns the first listed word, as written in the list, found as a case-insensitive
     * substring; the equalsIgnoreCase test is covered by the contains test. With the word abc, the
     * text "Some ABCd" returns abc.
     */
    public static String findInvalidWord(String text) {
        for (String word : StringScannerCore.loadToFind()) {
            if (text.equalsIgnoreCase(word) || text.toLowerCase().contains(word.toLowerCase())) {
                return word;
            }
        }
        return null;
    }

    /**
     * Runs until the queue is empty, skipping null entries and tasks that throw. The finally block
     * reopens the counter so a later increment can schedule the next run.
     */
    public void run() {
        try {
            while (!checkers.isEmpty()) {
                try {
                    DrawstringChecker checker = checkers.remove(0);
                    if (checker == null) continue;
                    checker.run();
                } catch (Exception ignored) {
                }
            }
        } catch (Throwable ignored) {

        } finally {
            currentFrame = 0;
            isProcessing = false;
        }
    }

    /**
     * Hashes of trace plus text already examined, kept for the life of the process, so each
     * distinct draw site and string is checked only once.
     */
    private final static ObjectArrayList<Integer> alreadyHashed = new ObjectArrayList<>();

    @AllArgsConstructor
    public static class DrawstringChecker implements Runnable {

        public static final String NEW_CHAT_CLASS_NAME = ChatComponent.class.getName();
        public static final String NEW_CHAT_SCREEN_NAME = ChatScreen.class.getName();
        /**
         * Maps a frame's class name to that class when it extends Screen. It maps to null when the
         * class does not, or when it cannot be loaded, so a name seen again skips Class.forName.
         */
        public static final Object2ObjectMap<String, Class<?>> GUI_CACHE = Object2ObjectMaps.synchronize(new Object2ObjectOpenHashMap<>());
        private final String text;
        private final StackTraceElement[] trace;

        @Override
        public void run() {
            if(text.contains("»")) return;
            StringBuilder traceBuilder = new StringBuilder();
            StringBuilder callerTraceBuilder = new StringBuilder();
            boolean foundFontRenderer = false;
            // Any frame from the chat component, the chat screen or a class matching CHAT_TEXT
            // aborts the check, so chat is never reported. Frames after the first FontRenderer
            // frame, excluding FontRenderer frames, form the caller trace; all frames form the
            // full trace.
            for (StackTraceElement element : trace) {
                if (element.getClassName().equals(NEW_CHAT_CLASS_NAME) || element.getClassName().equals(NEW_CHAT_SCREEN_NAME))
                    return;

                if (StringScannerCore.CHAT_TEXT != null && element.getClassName().contains(StringScannerCore.CHAT_TEXT))
                    return;

                if (foundFontRenderer && !element.getClassName().contains("client.gui.FontRenderer")) {
                    callerTraceBuilder.append(element);
                } else if (element.getClassName().contains("client.gui.FontRenderer")) {
                    foundFontRenderer = true;
                }

                traceBuilder.append(element);
            }
            // Dedup key: the same string drawn from the same full stack gives the same hash and is
            // checked only once.
            int hash = (traceBuilder + ":" + text).hashCode();

            if (alreadyHashed.contains(hash)) return;

            alreadyHashed.add(hash);
            if (StringScannerThread.isInvalid(text)) {
                String guiInstance = null;
                int times = 0;
                // Walks at most the first 10 frames and keeps the first whose class extends
                // Screen, reading from GUI_CACHE when the name is already resolved.
                for (StackTraceElement element : trace) {
                    if (++times > 10) break;
                    if (!GUI_CACHE.containsKey(element.getClassName())) {
                        try {
                            Class<?> screenClass = Class.forName(element.getClassName());
                            if (Screen.class.isAssignableFrom(screenClass)) {
                                GUI_CACHE.put(element.getClassName(), screenClass);
                                guiInstance = screenClass.getName();
                                break;
                            }
                            GUI_CACHE.put(element.getClassName(), null);
                        } catch (Throwable ignored) {
                            GUI_CACHE.put(element.getClassName(), null);
                        }
                    } else {
                        Class<?> result = GUI_CACHE.get(element.getClassName());
                        if (result != null) {
                            guiInstance = result.getName();
                            break;
                        }
                    }
                }
                // Compresses the caller trace when a FontRenderer frame was found, otherwise the
                // full trace, deflated once and Base64 encoded. A null from compress is stored as
                // is. "No-Gui-Provided" is used when no Screen frame was found.
                int timesToCompress = 1;
                String compressedData = foundFontRenderer ? CompressionUtils.compress(callerTraceBuilder.toString(), timesToCompress) : CompressionUtils.compress(traceBuilder.toString(), timesToCompress);
                StringScannerCore.invalidElements.add(new StringScannerCore.InvalidDrawString(guiInstance != null ? guiInstance : "No-Gui-Provided", text, text, compressedData));
            }
        }
    }

}
