package com.obtarix.complexclient.core.network.data.mods;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.google.gson.JsonObject;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;

public class StringScannerCore {
	private static final List<String> invalidToFind = new ArrayList<>();
	
	private static String BytesToString(int[] data){
        StringBuffer test = new StringBuffer();

        boolean b = true;
        for (int i = 0; i < data.length; i++) {
        	// Every second element carries a character and the others are skipped, so {5, 80, 7,
        	// 96} yields char codes 80>>3 = 10 and 96>>3 = 12.
        	if ((!b && (data[i] != 293889 || data[i] <= 230948273))) {
                test.append((char) (data[i] >> 3));
            }
            b = !b;
        }


    	return test.toString();
    }
	
	
	private static List<String> split(String text, String splitter) {

    	List<String> output = new ArrayList<String>();
    	try {
        	// split takes a regular expression and drops trailing empty pieces.
        	for (String v : text.split(splitter)) {
            	output.add(v);
            }
		} catch (Throwable ignored) { ignored.printStackTrace(); }

    	return output;

    }
	
	public static String CHAT_TEXT = null;
	private static boolean hasLoaded = false;
	public static List<String> loadToFind() {
		// The flag is set before loading, so a failed decode is never retried and the list stays
		// as filled so far.
		if (!hasLoaded) {
			hasLoaded = true;
			
			try {
				invalidToFind.addAll(split(BytesToString(new int[]{369, 520, 872, 880, 881, 928, 486, 840, 305, 560, 708, 840, 602, 912, 602, 808, 463, 760, 694, 352, 328, 760, 743, 520, 381, 880, 611, 928, 573, 840, 302, 560, 795, 888, 908, 824, 356, 760, 884, 352, 373, 760, 868, 520, 965, 880, 858, 928, 616, 840, 973, 576, 788, 808, 760, 864, 549, 800, 430, 584, 404, 928, 470, 808, 958, 872, 546, 536, 649, 832, 391, 776, 782, 880, 943, 824, 987, 808, 818, 760, 341, 352, 994, 760, 855, 520, 974, 880, 401, 928, 628, 840, 751, 576, 665, 936, 680, 880, 923, 824, 881, 808, 981, 912, 514, 760, 944, 352, 453, 760, 992, 520, 499, 880, 376, 928, 799, 840, 830, 576, 822, 936, 305, 912, 597, 928, 389, 792, 645, 776, 443, 872, 331, 760, 1013, 352, 404, 760, 400, 520, 1018, 880, 818, 928, 622, 840, 833, 600, 495, 880, 543, 888, 552, 792, 815, 856, 383, 784, 601, 776, 369, 792, 851, 856, 744, 760, 797, 352, 523, 760, 330, 520, 579, 880, 599, 928, 435, 840, 481, 608, 582, 808, 744, 944, 651, 840, 968, 928, 678, 776, 546, 928, 810, 840, 422, 888, 793, 880, 420, 760, 345, 352, 858, 760, 665, 640, 669, 776, 686, 968, 1001, 864, 885, 888, 686, 776, 421, 800, 648, 664, 353, 896, 353, 888, 394, 888, 455, 816, 398, 808, 640, 912, 404, 760, 1000, 352, 469, 760, 1011, 640, 683, 840, 908, 960, 684, 808, 890, 864, 586, 872, 313, 888, 779, 880, 611, 552, 592, 664, 601, 640, 376, 760, 312, 352, 384, 760, 513, 640, 494, 776, 968, 968, 616, 864, 1020, 888, 332, 776, 336, 800, 926, 608, 692, 888, 986, 824, 534, 824, 838, 808, 749, 912, 743, 760, 370, 352, 449, 760, 990, 704, 958, 656, 665, 776, 320, 968, 956, 760, 454, 352, 520, 760, 774, 560, 501, 776, 712, 920, 521, 928, 651, 640, 486, 864, 748, 776, 421, 792, 908, 808, 890, 760, 428, 352, 582, 760, 592, 560, 383, 776, 410, 920, 392, 928, 678, 528, 630, 912, 989, 808, 892, 776, 890, 856, 423, 760, 871, 352, 727, 760, 390, 520, 431, 936, 434, 928, 925, 888, 773, 560, 823, 840, 360, 920, 854, 832, 755, 760, 994, 352, 594, 760, 907, 560, 784, 936, 1010, 864, 456, 864, 432, 784, 659, 912, 392, 840, 359, 824, 781, 832, 459, 928, 982, 760, 337, 352, 522, 760, 993, 560, 531, 888, 303, 912, 806, 824, 505, 808, 970, 832, 769, 776, 420, 960, 376, 760, 863, 352, 309, 760, 979, 960, 511, 912, 704, 776, 518, 968, 521, 760, 421, 352, 547, 760, 364, 912, 603, 776, 723, 800, 962, 776, 705, 912, 379, 760, 664, 352, 335, 760, 324, 856, 703, 840, 893, 864, 757, 864, 726, 776, 698, 936, 659, 912, 910, 776, 530, 760, 857, 352, 536, 760, 363, 808, 410, 960, 332, 896, 665, 864, 803, 888, 860, 840, 398, 928, 497, 760, 554, 352, 819, 760, 387, 832, 640, 776, 637, 792, 698, 856, 702, 760, 679, 352, 520, 760, 555, 792, 556, 832, 815, 808, 676, 776, 790, 928, 912, 760, 761, 352, 624, 760, 749, 952, 380, 936, 864, 912, 907, 920, 380, 928, 408, 760, 859, 352, 668, 760, 566, 880, 483, 936, 958, 856, 542, 808, 506, 912, 339, 760, 416, 352, 747, 760, 453, 776, 522, 936, 984, 928, 403, 888, 305, 816, 359, 840, 960, 920, 793, 832, 458, 760, 326, 352, 684, 760, 458, 776, 993, 936, 374, 928, 948, 888, 843, 784, 986, 776, 740, 928, 652, 928, 847, 864, 976, 808, 537, 760, 868, 352, 402, 760, 729, 776, 813, 936, 1020, 928, 500, 888, 884, 256, 598, 784, 336, 776, 757, 928, 702, 928, 609, 864, 977, 808, 985, 760, 595, 352, 875, 760, 867, 776, 889, 936, 930, 928, 557, 888, 739, 256, 710, 816, 762, 840, 866, 920, 609, 832, 1002, 808, 496, 912, 599, 760, 635, 352, 877, 760, 707, 784, 990, 776, 762, 928, 961, 928, 550, 864, 942, 808, 341, 256, 682, 776, 444, 920, 1018, 920, 499, 840, 941, 920, 883, 928, 924, 776, 351, 880, 532, 928, 678, 760, 558, 352, 852, 760, 396, 784, 326, 776, 1013, 928, 343, 928, 667, 864, 772, 808, 971, 776, 436, 920, 497, 920, 677, 840, 615, 920, 657, 928, 570, 776, 423, 880, 875, 928}), BytesToString(new int[]{836, 760, 973, 352, 471, 760})));
			} catch (Throwable ignore) {}
			
			CHAT_TEXT = BytesToString(new int[]{548, 792, 428, 832, 574, 776, 780, 928});
		}
		
		return invalidToFind;
	}
	
	/**
	 * JSON output shape for one finding. Note that the constructor takes the archive first, then
	 * class, value, holder, type and trace.
	 */
	public static class OutputElements {
		public String c;
		public String v;
		public String f;
		public String j;
		public String t;
		public String x = null;
		
		/**
		 * Null fields are left out of the JSON object rather than written as null.
		 */
		public JsonObject JO() {
			JsonObject jo = new JsonObject();
			
			if (c != null) jo.addProperty("c", c);
			if (v != null) jo.addProperty("v", v);
			if (f != null) jo.addProperty("f", f);
			if (j != null) jo.addProperty("j", j);
			if (t != null) jo.addProperty("t", t);
			if (x != null) jo.addProperty("x", x);
		
			return jo;
		}
		public OutputElements(String j, String c, String v, String f, String t, String x) {
			this.j = j;
			this.c = c;
			this.v = v;
			this.f = f;
			this.t = t;
			this.x = x;
		}
	}

	
	
	
	
	/**
	 * A single finding. f holds the kind prefix plus the member, and t is the runtime subclass
	 * name, such as "InvalidField".
	 */
	public static abstract class InvalidElement {
		
	    public final String c;
	    public final String v;
	    public final String f;
	    public final String t;
	    public final String j;
	    public final String x;
	    
	    public String getClassName() {
	    	return this.c;
	    }
	    public String getMatchedHolder() {
	    	return this.f;
	    }
	    public String getValue() {
	    	return this.v;
	    }
	    public String getType() {
	    	return this.t;
	    }
	    public String getJar() {
	    	return this.j;
	    }
	    public String getTrace() {
	    	return this.x;
	    }
	    
	    public InvalidElement(String modJar, String c, String f, String v) {
	    	this(modJar, c, f, v, null);
	    }
	    public InvalidElement(String modJar, String c, String f, String v, String x) {
	    	this.j = modJar;
	    	this.c = c;
	    	this.v = v;
	    	this.f = f;
	        this.t = this.getClass().getSimpleName();
	        this.x = x;
	    }
	}
	public static final class InvalidString extends InvalidElement {
		public InvalidString(String modJar, String c, String f, String v) {
			super(modJar, c, "field:" + f, v);
		}
	}
	public static final class InvalidClass extends InvalidElement {
		public InvalidClass(String modJar, String c, String f) {
			// For a class finding, the value is the class or entry name itself.
			super(modJar, c, "class:" + f, c);
		}
	}
	public static final class InvalidField extends InvalidElement {
		public InvalidField(String modJar, String c, String f, String v) {
			super(modJar, c, "field:" + f, v);
		}
	}
	public static final class InvalidMethod extends InvalidElement {
		public InvalidMethod(String modJar, String c, String f, String v) {
			super(modJar, c, "method:" + f, v);
		}
	}
	
	public static final class InvalidDrawString extends InvalidElement {
		public InvalidDrawString(String c, String f, String v) {
			// Draw-text findings have no known archive, so the archive is always "Unknown".
			super("Unknown", c, "drawString:" + f, v);
		}
		public InvalidDrawString(String c, String f, String v, String st) {
			super("Unknown", c, "drawString:" + f, v, st);
		}
	}

	
	public static List<InvalidElement> invalidElements = new CopyOnWriteArrayList<>();
	/**
	 * Returns a fresh list of output objects; changing it does not affect invalidElements.
	 */
	public static List<OutputElements> getInvalidElements() {
		
		List<OutputElements> elements = new ArrayList<>();
		for (InvalidElement v : invalidElements) {
			elements.add(new OutputElements(
					v.getJar(),
					v.getClassName(),
					v.getValue(),
					v.getMatchedHolder(),
					v.getType(),
					v.getTrace()
					));
		}
		
		return elements;
	}
	
	private static final ObjectArrayList<Integer> identifierList = new ObjectArrayList<>();
	public static boolean isValidDrawText(String text) {
		// Texts shorter than 4 characters, or any text while scanning is off, are never queued.
		if (text != null && StringScannerThread.shouldScan && text.length() >= 4) {
			try {
				StringScannerThread.checkers.add(new StringScannerThread.DrawstringChecker(text, Thread.currentThread().getStackTrace()));
			} catch (Exception ignored) {}
			
			return true;
		}
		
		// Always returns true, so callers never suppress drawing; checking happens later on the
		// queued text and stack trace.
		return true;
	}
	
	public static ClassReader fromClass(Class<?> clazz) throws IOException {
        // For example, class com.a.B maps to "/com/a/B.class". Classes without a class-file
        // resource throw an IOException here.
        String resource = "/" + clazz.getName().replace('.', '/') + ".class";
        try (InputStream in = clazz.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Cannot find class resource: " + resource);
            }
            // ClassReader reads the whole stream in its constructor, so closing the stream
            // afterwards is fine.
            return new ClassReader(in);
        }
    }
	
	
	/**
	 * Daemon threads keep the JVM from being held open by a scan still running at shutdown.
	 */
	private static final ExecutorService holderServices = Executors.newFixedThreadPool(4, new ThreadFactoryBuilder().setDaemon(true).setNameFormat("Complex-Pixelmon-Optimization-Holder-%d").build());
	/**
	 * The pool gets half the cores but never fewer than 2: 8 cores give 4 threads, 2 cores give 2.
	 */
	private static final ExecutorService services = Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors() / 2), new ThreadFactoryBuilder().setDaemon(true).setNameFormat("Complex-Cobblemon-Optimization-Connector-%d").build());
	
	private static final String jarText = BytesToString(new int[]{335, 368, 528, 848, 822, 776, 717, 912});
	private static final String zipText = BytesToString(new int[]{541, 368, 642, 976, 956, 840, 920, 896});
	private static final String classText = BytesToString(new int[]{822, 368, 420, 792, 968, 864, 363, 776, 997, 920, 353, 920});
	
	private static List<File> getAllJarFiles(File root, boolean topLevel) {
        List<File> files = new ArrayList<>();
        if (root.isDirectory()) {
            for (File file : root.listFiles()) {
            	// The top-level mods folder is skipped because its archives come from ModManager
            	// below; deeper folders with that name are still walked.
            	if (topLevel && file.getName().toLowerCase().replace("/", "").replace("\\", "").equals("mods")) continue;
            	
                if (file.isDirectory()) {
                    files.addAll(getAllJarFiles(file, false));
                } else if (file.getName().toLowerCase().endsWith(jarText) || file.getName().toLowerCase().endsWith(zipText)) {
                    files.add(file);
                }
            }
        } else if (root.getName().toLowerCase().endsWith(jarText) || root.getName().toLowerCase().endsWith(zipText)) {
            files.add(root);
        }

        return files;
    }
	
	private static boolean findClass(String clazz) {
		try {
			// Returns true only if this class's own loader has already loaded the named class. Any
			// reflection failure counts as not loaded.
			Method m = ClassLoader.class.getDeclaredMethod("findLoadedClass", new Class[] {String.class} );
			m.setAccessible(true);
			ClassLoader cl = StringScannerCore.class.getClassLoader();
			Object loaded = m.invoke( cl, clazz);
			return loaded != null;
		} catch (Throwable ignore) {}
		return false;
	}
	
	// Suppresses the unchecked cast of the "ClassLoader.classes" field.
	@SuppressWarnings("unchecked")
	private static Iterator<Class<?>> list(ClassLoader loader) 
	        throws NoSuchFieldException, SecurityException, 
	        IllegalArgumentException, IllegalAccessException, NoSuchMethodException, java.lang.reflect.InvocationTargetException {
    Class<?> loaderClass = loader.getClass();
    // Every loader's class chain ends at java.lang.ClassLoader, which declares the private
    // "classes" field read below.
    while (loaderClass != java.lang.ClassLoader.class) {
        loaderClass = loaderClass.getSuperclass();
    }
    // Since Java 12 getDeclaredField hides every field of ClassLoader, so "classes" is taken from
    // the unfiltered field list.
    Method getDeclaredFields0 = Class.class.getDeclaredMethod("getDeclaredFields0", boolean.class);
    getDeclaredFields0.setAccessible(true);
    java.lang.reflect.Field classesField = null;
    for (java.lang.reflect.Field field : (java.lang.reflect.Field[]) getDeclaredFields0.invoke(loaderClass, false)) {
        if (field.getName().equals("classes")) {
            classesField = field;
        }
    }
    classesField.setAccessible(true);
    // Any reflection failure propagates to the caller, which then skips only that loader.
    Collection<Class<?>> classes = new ArrayList<>((Collection<Class<?>>) classesField.get(loader));
    return classes.iterator();
	}

	public static List<Class<?>> getAllClassesInMemory() {
		List<Class<?>> cl = new ArrayList<>();
		try {
			for (
					ClassLoader loader = Thread.currentThread().getContextClassLoader(); 
					loader != null; 
					loader = loader.getParent()
					) {
				try {
		            Iterator<Class<?>> iter = list(loader);
		            while (iter.hasNext()) {
		                Class<?> clazz = iter.next();
		                // The prefix test also drops packages such as "javax", since any name
		                // starting with "java" is skipped.
		                if (clazz == null || ((clazz.getPackage() != null && clazz.getPackage().getName() != null) && (clazz.getPackage().getName().startsWith("java")))) continue;
		                cl.add(clazz);
		            }
				} catch (Throwable ignore) {}
	        }
		} catch (Throwable ignore) {}
		return cl;
	}
	
	private static boolean isDoneMemScan = false;
	public static void ScanMemoryIfNotDone() {
		// This is a one-shot scan: later calls return at once, even while the first run is still
		// sleeping or scanning.
		if (isDoneMemScan) return;
		isDoneMemScan = true;
		CompletableFuture.runAsync(() -> {
			try {
				// The delay lets more classes load before the snapshot is taken.
				Thread.sleep(15000);
			} catch (Throwable ignore) {}
			
			List<Class<?>> classes = StringScannerCore.getAllClassesInMemory();
			List<InvalidElement> invalidResults = new ArrayList<>();
			for (Class<?> clazz : classes) {
				List<InvalidElement> invalids = new ArrayList<>();
				
				try {
					ClassReader classReader = StringScannerCore.fromClass(clazz);
					classReader.accept(new ClassVisitor(Opcodes.ASM9) {
						String clazzNameValue = null;
		                boolean valid = false;
	
						@Override
						public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
							clazzNameValue = name;
							try {
								// Only classes loaded by this class's loader are checked further;
								// other classes yield no findings.
								if (StringScannerCore.findClass(name.replace("/", "."))) {
									valid = true;
									if (StringScannerThread.isInvalid(name)) {
										invalids.add(new InvalidClass("Unknown Location? Memory?", clazz.getName(), name));
									}
								}
							} catch (Throwable e) {}
						}
		
						@Override
		                public FieldVisitor visitField(final int access, final String name, final String descriptor, final String signature, final Object value) {
		                    // Only a field's constant initial value is seen here; values set in
		                    // code are caught by the ldc check below.
		                    if (valid) if (StringScannerThread.isInvalid(name) || (value instanceof String && StringScannerThread.isInvalid((String)value))) {
		                    	invalids.add(new InvalidField("Unknown Location? Memory?", clazzNameValue == null ? clazz.getName() : clazzNameValue, name + ":" + descriptor, value instanceof String ? (String)value : value == null ? "null" : value.toString()));
		                    }
		                    return super.visitField(access, name, descriptor, signature, value);
		                }
		
						@Override
		                public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions) {
							if (valid) if (StringScannerThread.isInvalid(name)) {
		                    	invalids.add(new InvalidMethod("Unknown Location? Memory?", clazzNameValue == null ? clazz.getName() : clazzNameValue, name + ":" + desc, name));
		                    }
		
							// With no delegate, the default visitor returns null, so method bodies
							// of unchecked classes are never walked.
							if (!valid) return super.visitMethod(access, name, desc, signature, exceptions);
							
		                    return new MethodVisitor(Opcodes.ASM9) {
		                        @Override
		                        public void visitLdcInsn(final Object cst) {
		                            if (cst instanceof String && StringScannerThread.isInvalid((String)cst)) {
		                            	invalids.add(new InvalidMethod("Unknown Location? Memory?", clazzNameValue == null ? clazz.getName() : clazzNameValue, name + ":" + desc, (String)cst));
		                            }
		                        }
		                    };
		                }
					}, 0);
				} catch (Throwable ignore) {}
				
				invalidResults.addAll(invalids);
			}
			
			try {
				// Findings from the whole memory pass are published in one batch after it ends.
				invalidElements.addAll(invalidResults);
			} catch (Throwable ignore) {}
			
		}, holderServices);
	}
	
	public static void scanInvalidMethods() {
		CompletableFuture.runAsync(() -> {	
			try {
				// This runs the memory scan after 60 seconds unless it has already run by then.
				Thread.sleep(60000);
			} catch (Throwable ignore) {}
			ScanMemoryIfNotDone();
		}, holderServices);
		
		CompletableFuture.runAsync(() -> {	
				try {
					// The archive scan starts after 5 seconds and runs independently of the memory
					// scan.
					Thread.sleep(5000);
				} catch (Throwable ignore) {}
				List<CompletableFuture<List<InvalidElement>>> futures = new ArrayList<>();
				
				try {
					File root = new File("./");
					List<File> jarFiles = getAllJarFiles(root, true);
					for (File mod : jarFiles) {
						try {
							futures.add(CompletableFuture.supplyAsync(() -> {
								List<InvalidElement> invalidResults = new ArrayList<>();
								try (ZipFile jarStream = new ZipFile(mod)) {
									Enumeration<? extends ZipEntry> entries = jarStream.entries();
									while (entries.hasMoreElements()) {
										ZipEntry entry = entries.nextElement();
										// Only entries whose name ends with the class-file suffix
										// are parsed; directories and resources are skipped.
										if (entry.isDirectory() || !entry.getName().toLowerCase().endsWith(classText)) {
											continue;
										}
										List<InvalidElement> invalids = new ArrayList<>();
										
										try {
											ClassReader classReader = new ClassReader(jarStream.getInputStream(entry));
											classReader.accept(new ClassVisitor(Opcodes.ASM9) {
												String clazzNameValue = null;
						                        boolean valid = false;
											
												@Override
												public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
													clazzNameValue = name;
													try {
														// Under the working directory, only archive classes
														// already loaded by this class's loader are checked;
														// the mods folder is skipped and handled below.
														if (StringScannerCore.findClass(name.replace("/", "."))) {
															valid = true;
															if (StringScannerThread.isInvalid(name)) {
																invalids.add(new InvalidClass(mod.getAbsolutePath(), entry.getName(), name));
															}
														}
													} catch (Throwable e) {}
												}
						
												@Override
						                        public FieldVisitor visitField(final int access, final String name, final String descriptor, final String signature, final Object value) {
						                            if (valid) if (StringScannerThread.isInvalid(name) || (value instanceof String && StringScannerThread.isInvalid((String)value))) {
						                            	invalids.add(new InvalidField(mod.getAbsolutePath(), clazzNameValue == null ? entry.getName() : clazzNameValue, name + ":" + descriptor, value instanceof String ? (String)value : value == null ? "null" : value.toString()));
						                            }
						                            return super.visitField(access, name, descriptor, signature, value);
						                        }
						
												@Override
						                        public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions) {
													if (valid) if (StringScannerThread.isInvalid(name)) {
						                            	invalids.add(new InvalidMethod(mod.getAbsolutePath(), clazzNameValue == null ? entry.getName() : clazzNameValue, name + ":" + desc, name));
						                            }
						
													// Classes not loaded by this class loader get no
													// method visitor, so their string constants are
													// never inspected.
													if (!valid) return super.visitMethod(access, name, desc, signature, exceptions);
													
						                            return new MethodVisitor(Opcodes.ASM9) {
						                                @Override
						                                public void visitLdcInsn(final Object cst) {
						                                    if (cst instanceof String && StringScannerThread.isInvalid((String)cst)) {
						                                    	invalids.add(new InvalidMethod(mod.getAbsolutePath(), clazzNameValue == null ? entry.getName() : clazzNameValue, name + ":" + desc, (String)cst));
						                                    }
						                                }
						                            };
						                        }
											}, 0);
										} catch (Throwable ignore) {}
										
										invalidResults.addAll(invalids);
									}
								} catch (Throwable ignore) {}
								return invalidResults;
							}, services));
						} catch (Throwable ignore) {}
					}
				} catch (Throwable ignore) {}
				
				try {
					for (Map.Entry<ModManager.ModFileInfoLite, List<ModManager.ModFileInfoLite>> info : ModManager.getModFileInformation().entrySet()) {
						File mod = info.getKey().primaryPath.toFile();
						// Only ModManager entries whose primary file has an archive suffix are
						// scanned.
						if (!mod.getName().toLowerCase().endsWith(jarText) && !mod.getName().toLowerCase().endsWith(zipText)) {
							continue;
						}

						futures.add(CompletableFuture.supplyAsync(() -> {
							List<InvalidElement> invalidResults = new ArrayList<>();
							try (ZipFile jarStream = new ZipFile(mod)) {
								Enumeration<? extends ZipEntry> entries = jarStream.entries();
								while (entries.hasMoreElements()) {
									ZipEntry entry = entries.nextElement();
									if (entry.isDirectory() || !entry.getName().toLowerCase().endsWith(classText)) {
										continue;
									}
									List<InvalidElement> invalids = new ArrayList<>();
									
									try {
										ClassReader classReader = new ClassReader(jarStream.getInputStream(entry));
										// Unlike the directory walk, every class in a ModManager
										// archive is checked, whether or not it has been loaded.
										classReader.accept(new ClassVisitor(Opcodes.ASM9) {
											String clazzNameValue = null;
											@Override
											public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
												clazzNameValue = name;
												if (StringScannerThread.isInvalid(name)) {
													invalids.add(new InvalidClass(mod.getAbsolutePath(), entry.getName(), name));
												}
											}
					
											@Override
					                        public FieldVisitor visitField(final int access, final String name, final String descriptor, final String signature, final Object value) {
					                            if (StringScannerThread.isInvalid(name) || (value instanceof String && StringScannerThread.isInvalid((String)value))) {
					                            	invalids.add(new InvalidField(mod.getAbsolutePath(), clazzNameValue == null ? entry.getName() : clazzNameValue, name + ":" + descriptor, value instanceof String ? (String)value : value == null ? "null" : value.toString()));
					                            }
					                            return super.visitField(access, name, descriptor, signature, value);
					                        }
					
											@Override
					                        public MethodVisitor visitMethod(final int access, final String name, final String desc, final String signature, final String[] exceptions) {
												if (StringScannerThread.isInvalid(name)) {
					                            	invalids.add(new InvalidMethod(mod.getAbsolutePath(), clazzNameValue == null ? entry.getName() : clazzNameValue, name + ":" + desc, name));
					                            }

					                            return new MethodVisitor(Opcodes.ASM9) {
					                                @Override
					                                public void visitLdcInsn(final Object cst) {
					                                    if (cst instanceof String && StringScannerThread.isInvalid((String)cst)) {
					                                    	invalids.add(new InvalidMethod(mod.getAbsolutePath(), clazzNameValue == null ? entry.getName() : clazzNameValue, name + ":" + desc, (String)cst));
					                                    }
					                                }
					                            };
					                        }
										}, 0);
									} catch (Throwable ignore) {}
									
									invalidResults.addAll(invalids);
								}
							} catch (Throwable ignore) {}
							return invalidResults;
						}, services));
					}
				} catch (Throwable ignore) {}
				
				try {
					CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
						.thenRun(() -> {
							for (CompletableFuture<List<InvalidElement>> future : futures) {
								try {
									// A failed task is skipped, and the results of the other tasks
									// are still added.
									invalidElements.addAll(future.get());
								} catch (Throwable ignore) {}
							}
						})
						.get(); // Block the thread until all futures complete
				} catch (Throwable ignore) {}
		}, holderServices);
	}
}
