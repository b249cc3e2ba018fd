package com.alvoto.vcrypt.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs a tool's main in a child JVM (the mains end in System.exit) with its own working folder,
 * so it has its own database (./oaamdb) and credential store file, as the tools are run from a
 * shell. Input lines are given one at a time, each once the output shows the text it waits for
 * (the tools read the console with a new reader per prompt).
 */
public final class ToolRunner {

	private ToolRunner() {
	}

	public static final class Result {
		public final int exitCode;
		public final String output;

		Result(int exitCode, String output) {
			this.exitCode = exitCode;
			this.output = output;
		}
	}

	/** A fresh working folder under the tests' working folder. */
	public static File newDir(String name) throws Exception {
		// The nanoTime suffix keeps the folders of repeated runs apart. The relative name resolves
		// against the tests' working folder.
		File dir = new File("tool-" + name + "-" + System.nanoTime()).getAbsoluteFile();
		Files.createDirectories(dir.toPath());
		return dir;
	}

	public static Result run(File dir, String mainClass, String... args) throws Exception {
		return run(dir, null, mainClass, args);
	}

	/**
	 * @param dialog pairs of (text to wait for in the output, line to type); null for no input
	 */
	public static Result run(File dir, String[] dialog, String mainClass, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		// Takes the java launcher of the JVM running the tests, so the child runs on the same
		// Java.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-Ddrools.schema.validating=false");
		cmd.add("-cp");
		cmd.add(classPath());
		cmd.add(mainClass);
		for (String a : args) {
			cmd.add(a);
		}
		// Merges standard error into the output, so one reader drains both and the error text ends
		// up in Result.output.
		ProcessBuilder pb = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true);
		Process p = pb.start();
		final StringBuffer out = new StringBuffer();
		// Drains the output while this thread types the dialog. The buffer is a StringBuffer
		// because both threads use it.
		Thread reader = new Thread() {
			public void run() {
				try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
					// read as it comes: prompts end without a line break
					char[] buf = new char[4096];
					int n;
					while ((n = r.read(buf)) > 0) {
						out.append(buf, 0, n);
					}
				} catch (Exception e) {
					// process ended
				}
			}
		};
		reader.start();
		OutputStream in = p.getOutputStream();
		if (dialog != null) {
			int from = 0;
			// Runs over pairs only: with an odd length, the trailing text is never waited for.
			for (int i = 0; i + 1 < dialog.length; i += 2) {
				long until = System.currentTimeMillis() + 120000;
				int at;
				// Waits up to 120 s for each prompt text, and stops early once the tool has ended.
				while ((at = out.indexOf(dialog[i], from)) < 0 && p.isAlive() && System.currentTimeMillis() < until) {
					Thread.sleep(100);
				}
				// If the text never appears, the rest of the dialog is dropped and the input is
				// closed.
				if (at < 0) {
					break;
				}
				// Later searches start past this match, so a prompt text that repeats matches its
				// next appearance, not the same one again.
				from = at + dialog[i].length();
				// Gives the tool a moment to open its reader for this prompt, since it opens a new
				// reader per prompt.
				Thread.sleep(300);
				in.write((dialog[i + 1] + "\n").getBytes(StandardCharsets.UTF_8));
				in.flush();
			}
		}
		// Closing the input gives the tool end of input after the last line.
		in.close();
		// Waits up to 300 s, then kills the process.
		if (!p.waitFor(300, TimeUnit.SECONDS)) {
			p.destroyForcibly();
		}
		// The reader ends once the pipe closes; the join is bounded so a stuck reader cannot hang
		// the test.
		reader.join(10000);
		return new Result(p.exitValue(), out.toString());
	}

	/** The class path of the tests: java.class.path and the URLs of the class loaders (a launcher may load the tests through its own). */
	static String classPath() {
		StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
		for (ClassLoader cl = ToolRunner.class.getClassLoader(); cl != null; cl = cl.getParent()) {
			if (cl instanceof java.net.URLClassLoader) {
				for (java.net.URL u : ((java.net.URLClassLoader) cl).getURLs()) {
					try {
						// URLs that don't map to a file are skipped.
						cp.append(File.pathSeparator).append(new File(u.toURI()).getPath());
					} catch (Exception e) {
						// not a file URL
					}
				}
			}
		}
		return cp.toString();
	}

	/** Rows of a query on the database of a working folder (the tool must have ended). */
	public static List<List<String>> query(File dir, String sql) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Points at the same ./oaamdb/oaam files the tools open in that working folder.
		String url = "jdbc:h2:file:" + new File(dir, "oaamdb/oaam").getAbsolutePath() + ";MODE=Oracle;NON_KEYWORDS=VALUE;BUILTIN_ALIAS_OVERRIDE=TRUE";
		try (Connection c = DriverManager.getConnection(url, "oaam", "oaam");
				Statement s = c.createStatement()) {
			// Any statement not starting with select runs as an update and returns no rows.
			if (!sql.trim().toLowerCase().startsWith("select")) {
				s.executeUpdate(sql);
				return rows;
			}
			try (ResultSet rs = s.executeQuery(sql)) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					List<String> row = new ArrayList<String>();
					for (int i = 1; i <= n; i++) {
						// Every column is read as a string; SQL NULL becomes null in the row.
						row.add(rs.getString(i));
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}
}
