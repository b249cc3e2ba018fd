package com.alvoto.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.vcrypt.utility.ToolRunner;
import com.alvoto.vcrypt.utility.ToolRunner.Result;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * AlvotoLocationFTP from its main against an FTP server on 127.0.0.1 (Apache FtpServer): the
 * *.gz files of the remote folder are downloaded, the *.gz files of the local folder uploaded.
 * The tool connects to the FTP port (21): the test is skipped where that port cannot be opened.
 */
public class AlvotoLocationFTPTest {

	@Test
	void downloadsAndUploadsTheGzipFiles() throws Exception {
		// The probe binds and closes at once, so the port is free again for the server. A bind
		// failure, because the port is in use or because binding a port below 1024 needs
		// privileges, turns into a skipped test through assumeTrue(false).
		try (ServerSocket probe = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.1"))) {
			// free
		} catch (Exception e) {
			Assumptions.assumeTrue(false, "port 21 on 127.0.0.1 cannot be opened: " + e);
		}
		// A fresh directory from ToolRunner, so files from earlier runs cannot satisfy the checks.
		File base = ToolRunner.newDir("ftp");
		File home = new File(base, "home");
		File work = new File(base, "work");
		// The folder "in" under home is the remote folder named by download.remotefolder=in.
		new File(home, "in").mkdirs();
		new File(work, "props").mkdirs();
		new File(work, "up").mkdirs();
		// These bytes must arrive unchanged in dl/loc1.gz. skip.txt sits in the same folder and
		// must not be fetched, because it is not a .gz file.
		byte[] one = { 31, -117, 8, 0, 1 };
		Files.write(new File(home, "in/loc1.gz").toPath(), one);
		Files.write(new File(home, "in/skip.txt").toPath(), "x".getBytes(StandardCharsets.UTF_8));
		// upload.gz must reach the server byte for byte, and notes.txt in the same folder must
		// stay local.
		byte[] up = { 31, -117, 8, 0, 2 };
		Files.write(new File(work, "up/upload.gz").toPath(), up);
		Files.write(new File(work, "up/notes.txt").toPath(), "y".getBytes(StandardCharsets.UTF_8));
		// Download copies from the remote folder "in" to dl under work. Upload sends up to "/",
		// which is the FTP user's home.
		Files.write(new File(work, "props/config.properties").toPath(), ("download.enabledownload=true\n"
				+ "download.server=127.0.0.1\ndownload.username=ftpuser\ndownload.password=ftppass\n"
				+ "download.remotefolder=in\ndownload.downloadfolder=dl\n"
				+ "upload.enableupload=true\nupload.server=127.0.0.1\nupload.username=ftpuser\nupload.password=ftppass\n"
				+ "upload.localfolder=up\nupload.destinationfolder=/\n").getBytes(StandardCharsets.UTF_8));

		// The server starts only after the files exist, and it is stopped before the asserts read
		// them.
		FtpServer server = startServer(home);
		try {
			Result r = ToolRunner.run(work, "com.alvoto.common.util.AlvotoLocationFTP");
			assertEquals(0, r.exitCode, r.output);
		} finally {
			server.stop();
		}
		// dl is created by the tool, and the downloaded file must equal the source bytes.
		assertArrayEquals(one, Files.readAllBytes(new File(work, "dl/loc1.gz").toPath()));
		assertFalse(new File(work, "dl/skip.txt").exists());
		// The destination "/" maps to the user's home directory, so the uploaded file appears
		// directly in home.
		assertArrayEquals(up, Files.readAllBytes(new File(home, "upload.gz").toPath()));
		assertFalse(new File(home, "notes.txt").exists());
	}

	/**
	 * A failed step ends with status 1: a download with a wrong password, and an upload whose local
	 * folder is missing (the remote files are then left in place).
	 */
	@Test
	void exitsWithAnErrorOnAFailedLoginOrAMissingLocalFolder() throws Exception {
		try (ServerSocket probe = new ServerSocket(21, 1, InetAddress.getByName("127.0.0.1"))) {
			// free
		} catch (Exception e) {
			Assumptions.assumeTrue(false, "port 21 on 127.0.0.1 cannot be opened: " + e);
		}
		File base = ToolRunner.newDir("ftp-error");
		File home = new File(base, "home");
		File work = new File(base, "work");
		new File(home, "in").mkdirs();
		new File(work, "props").mkdirs();
		Files.write(new File(home, "in/loc1.gz").toPath(), new byte[] { 31, -117, 8, 0, 1 });
		// old.gz sits on the server outside "in". The final check shows that neither failing run
		// removed it.
		Files.write(new File(home, "old.gz").toPath(), new byte[] { 31, -117, 8, 0, 3 });

		FtpServer server = startServer(home);
		try {
			// This config has only a download section, with a wrong password. The login fails, the
			// tool exits with 1 and nothing arrives in dl.
			Files.write(new File(work, "props/config.properties").toPath(), ("download.enabledownload=true\n"
					+ "download.server=127.0.0.1\ndownload.username=ftpuser\ndownload.password=wrong\n"
					+ "download.remotefolder=in\ndownload.downloadfolder=dl\n").getBytes(StandardCharsets.UTF_8));
			Result r = ToolRunner.run(work, "com.alvoto.common.util.AlvotoLocationFTP");
			assertEquals(1, r.exitCode, r.output);
			assertFalse(new File(work, "dl/loc1.gz").exists());

			// The config is rewritten with only an upload section, whose local folder "missing"
			// does not exist, so the run must also exit with 1.
			Files.write(new File(work, "props/config.properties").toPath(), ("upload.enableupload=true\n"
					+ "upload.server=127.0.0.1\nupload.username=ftpuser\nupload.password=ftppass\n"
					+ "upload.localfolder=missing\nupload.destinationfolder=/\n").getBytes(StandardCharsets.UTF_8));
			r = ToolRunner.run(work, "com.alvoto.common.util.AlvotoLocationFTP");
			assertEquals(1, r.exitCode, r.output);
		} finally {
			server.stop();
		}
		assertTrue(new File(home, "old.gz").exists());
	}

	/** Without props/config.properties the tool fails and ends with status 1. */
	@Test
	void exitsWithAnErrorWithoutItsConfigFile() throws Exception {
		// A fresh empty directory has no props folder, so the tool finds no config file.
		Result r = ToolRunner.run(ToolRunner.newDir("ftp-noconfig"), "com.alvoto.common.util.AlvotoLocationFTP");
		assertEquals(1, r.exitCode, r.output);
	}

	/** An FTP server on 127.0.0.1:21 with the user ftpuser/ftppass, who may write in home. */
	static FtpServer startServer(File home) throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(21);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftpuser");
		user.setPassword("ftppass");
		user.setHomeDirectory(home.getPath());
		// WritePermission lets the tool's upload store files in home.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		factory.getUserManager().save(user);
		FtpServer server = factory.createServer();
		// The server runs once this method returns. The caller must stop it in a finally block.
		server.start();
		return server;
	}
}
