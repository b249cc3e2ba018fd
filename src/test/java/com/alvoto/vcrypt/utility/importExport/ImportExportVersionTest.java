/*
 * Checks how ImportExportVersion labels import files. A zip with version.properties at its root is
 * labelled V2; any other zip, or a plain file, is labelled V1. The tests also check that mixed
 * versions among the -name files of one import are detected, and that the handler class is chosen
 * by module and version. Test zips are written as uniquely named files in the working folder or
 * built as byte arrays in memory.
 */
package com.alvoto.vcrypt.utility.importExport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * Version detection of import files: a zip holding version.properties is a V2 export, any other
 * zip or a plain file V1; files of one import must share the version; the handler follows it.
 */
public class ImportExportVersionTest {

	/**
	 * Each entry holds the single byte "x", and the nanoTime in the name keeps repeated calls from
	 * overwriting each other.
	 */
	static File zip(String name, String... entries) throws Exception {
		File f = new File("version-" + System.nanoTime() + "-" + name).getAbsoluteFile();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
				out.write("x".getBytes(StandardCharsets.UTF_8));
			}
		}
		return f;
	}

	/**
	 * Builds an in-memory zip with empty entries for the overload that takes an upload name and
	 * its bytes.
	 */
	static byte[] bytes(String... entries) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(b)) {
			for (String e : entries) {
				out.putNextEntry(new ZipEntry(e));
			}
		}
		return b.toByteArray();
	}

	@Test
	void versionOfFiles() throws Exception {
		assertEquals("V2", ImportExportVersion.getVersion(zip("v2.zip", "VProfile_list.xml", "version.properties").getPath()));
		// Only a version.properties at the zip root counts, so one inside "dir/" still gives V1.
		assertEquals("V1", ImportExportVersion.getVersion(zip("v1.zip", "1_model_1_g.xml", "dir/version.properties").getPath()));
		File xml = new File("version-" + System.nanoTime() + ".xml").getAbsoluteFile();
		Files.write(xml.toPath(), "<List/>".getBytes(StandardCharsets.UTF_8));
		assertEquals("V1", ImportExportVersion.getVersion(xml.getPath()));
		assertEquals("V2", ImportExportVersion.getVersion("upload.zip", bytes("version.properties")));
		assertEquals("V1", ImportExportVersion.getVersion("upload.zip", bytes("a.xml")));
	}

	@Test
	void filesOfOneImportMustShareTheVersion() throws Exception {
		String v2 = zip("a.zip", "version.properties").getPath();
		String v2b = zip("b.zip", "version.properties", "VRule_list.xml").getPath();
		String v1 = zip("c.zip", "1_rule_1_g.xml").getPath();
		// Repeated -name arguments make up the file list of one import.
		ImportExportArguments same = new ImportExportArguments(new String[] { "-action", "import", "-module", "rules", "-name", v2, "-name", v2b });
		assertFalse(ImportExportVersion.containsMultipleVerions(same));
		assertEquals("V2", ImportExportVersion.getVersion(same));
		ImportExportArguments mixed = new ImportExportArguments(new String[] { "-action", "import", "-module", "rules", "-name", v2, "-name", v1 });
		assertTrue(ImportExportVersion.containsMultipleVerions(mixed));
	}

	@Test
	void handlerFollowsTheVersion() throws Exception {
		ImportExportArguments a = new ImportExportArguments(new String[] { "-action", "export", "-module", "policy" });
		com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr dam = new com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr();
		// The module "policy" with V1 is served by the models handler class.
		assertEquals(ModelsImportExportImpl.class, ImportExportVersion.getImportExportBase("policy", "V1", a, dam).getClass());
		assertEquals(ModelsImportExportImplV2.class, ImportExportVersion.getImportExportBase("models", "V2", a, dam).getClass());
		assertEquals(GroupsImportExportImplV2.class, ImportExportVersion.getImportExportBase("groups", "V2", a, dam).getClass());
		assertEquals(RulesImportExportImpl.class, ImportExportVersion.getImportExportBase("rules", "V1", a, dam).getClass());
		// An unknown module yields null instead of a handler.
		assertEquals(null, ImportExportVersion.getImportExportBase("bogus", "V1", a, dam));
	}
}
