package com.alvoto.common.util;

import com.alvoto.common.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * File helpers. A file name is looked up first as a path (absolute or relative to the working
 * folder), then as a resource on the classpath.
 */
public class FileUtil {

	static Logger logger = Logger.getLogger(FileUtil.class);

	/** Monitors already set, by file path and callback, so a repeated call does not add another. */
	private static final Map monitors = new HashMap();

	/**
	 * Null is ignored, and close errors are logged rather than thrown, so this can sit in a
	 * finally block.
	 */
	public static void closeStream(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			logger.warn("Error closing stream " + stream, e);
		}
	}

	public static boolean isXmlFile(String fileName) {
		return hasExtension(fileName, ".xml");
	}

	public static boolean isZipFile(String fileName) {
		return hasExtension(fileName, ".zip");
	}

	public static boolean isGZipFile(String fileName) {
		return hasExtension(fileName, ".gz");
	}

	public static boolean isPropertiesFile(String fileName) {
		return hasExtension(fileName, ".properties");
	}

	private static boolean hasExtension(String fileName, String extension) {
		// The match ignores case and surrounding blanks. Null gives false.
		return fileName != null && fileName.trim().toLowerCase().endsWith(extension);
	}

	/**
	 * The URL of the file or classpath resource; null if neither exists.
	 */
	public static URL getURL(String fileName) {
		if (StringUtil.isEmpty(fileName)) {
			return null;
		}
		File file = new File(fileName);
		// A file on disk wins over a classpath resource with the same name.
		if (file.exists()) {
			try {
				return file.toURI().toURL();
			} catch (IOException e) {
				logger.warn("Invalid file name " + fileName, e);
				return null;
			}
		}
		// Class loaders take resource names without a leading slash, so "/conf/a.xml" is looked up
		// as "conf/a.xml".
		String resource = fileName.startsWith("/") ? fileName.substring(1) : fileName;
		// The thread's context loader is tried first, then the loader of this class.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = loader == null ? null : loader.getResource(resource);
		if (url == null) {
			url = FileUtil.class.getClassLoader().getResource(resource);
		}
		return url;
	}

	/**
	 * The file as a File when it is on disk (directly or as a classpath resource in a folder);
	 * null otherwise.
	 */
	public static File getFile(String fileName) {
		URL url = getURL(fileName);
		// Resources inside a jar have the "jar" protocol and are not files, so they give null.
		if (url == null || !"file".equals(url.getProtocol())) {
			return null;
		}
		try {
			return new File(url.toURI());
		} catch (URISyntaxException e) {
			// For a URL that is not a valid URI, this falls back to its raw path.
			return new File(url.getPath());
		}
	}

	/**
	 * An open stream on the file or classpath resource; null if it cannot be found or opened.
	 */
	public static InputStream getInputStream(String fileName) {
		URL url = getURL(fileName);
		if (url == null) {
			logger.info("File not found: " + fileName);
			return null;
		}
		try {
			// The caller owns the stream and must close it.
			return url.openStream();
		} catch (IOException e) {
			logger.warn("Error opening " + url, e);
			return null;
		}
	}

	public static String readFileToString(String fileName) throws IOException {
		InputStream in = getInputStream(fileName);
		if (in == null) {
			throw new FileNotFoundException(fileName);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding happens once after all bytes are read, so a UTF-8 character split across
			// two reads stays whole.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			closeStream(in);
		}
	}

	public static String readTextFile(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Watches the file and calls the callback's handleFileModified when it changes, checking
	 * every pSeconds seconds. The same file and callback are watched only once.
	 */
	public static FileMonitor setFileMonitor(String fileName, FileMonitorCallBack callBack, int pSeconds)
			throws IOException {
		File file = getFile(fileName);
		if (file == null || !file.exists()) {
			throw new FileNotFoundException("Cannot monitor file, not found: " + fileName);
		}
		// The key pairs the absolute path with the callback's identity, so different callbacks on
		// one file get separate monitors.
		String key = file.getAbsolutePath() + "|" + System.identityHashCode(callBack);
		// Lookup and scheduling share one lock, so concurrent calls cannot schedule the same
		// monitor twice.
		synchronized (monitors) {
			FileMonitor monitor = (FileMonitor) monitors.get(key);
			if (monitor == null) {
				monitor = new FileMonitor(file, callBack);
				// Zero or negative seconds become 1 second. The first check runs one period after
				// scheduling.
				long period = Math.max(1, pSeconds) * 1000L;
				AlvotoTimer.getInstance().schedule(monitor, period, period);
				monitors.put(key, monitor);
				logger.info("Monitoring file " + file.getAbsolutePath() + " every " + pSeconds + " seconds");
			}
			return monitor;
		}
	}

	/**
	 * As setFileMonitor, but returns null instead of throwing when the file cannot be watched.
	 */
	public static FileMonitor setFileMonitorSafe(String fileName, FileMonitorCallBack callBack, int pSeconds) {
		try {
			return setFileMonitor(fileName, callBack, pSeconds);
		} catch (IOException e) {
			if (logger.isDebugEnabled()) {
				logger.debug("Cannot monitor file " + fileName + ": " + e.getMessage());
			}
			return null;
		}
	}
}
