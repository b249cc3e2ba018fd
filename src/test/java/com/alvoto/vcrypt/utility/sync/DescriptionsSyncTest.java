/*
 * Builds a fresh folder tree with a resources properties file and policy and snapshot zips, runs
 * DescriptionsSync.main on it, and reads the zips back to check which descriptions changed. The
 * first test mixes entries whose key is in the resources file, entries whose key is not, entries
 * with no key element and a non-XML entry. The second test checks that a policy entry lacking its
 * key element leaves the whole policies zip unchanged. writeZip and readZip convert between a zip
 * file and a map of entry name to UTF-8 text. DescriptionsSync.initDone is static and is reset
 * after the second test's run.
 */
package com.alvoto.vcrypt.utility.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

/**
 * DescriptionsSync from its main: the descriptions inside the policy and snapshot archives named
 * by oaam.rbsync.enum are rewritten from oaam_resources.properties, by their resource keys.
 */
public class DescriptionsSyncTest {

	@Test
	void descriptionsInsideTheZipsFollowTheResourcesFile() throws Exception {
		// The nanoTime suffix makes both the folder and the resource keys unique to this run, so
		// leftovers of an earlier run in the same working folder are never reused.
		String sfx = String.valueOf(System.nanoTime());
		File base = new File("descsync-" + sfx).getAbsoluteFile();
		File res = new File(base, "res");
		File zips = new File(base, "zips");
		File tmp = new File(base, "tmp");
		res.mkdirs();
		zips.mkdirs();
		tmp.mkdirs();
		// With suffix 123 the file holds profile.a123.description=New policy text and
		// profile.b123.description=Second new text.
		Files.write(new File(res, "oaam_resources.properties").toPath(),
				("profile.a" + sfx + ".description=New policy text\nprofile.b" + sfx + ".description=Second new text\n")
						.getBytes(StandardCharsets.UTF_8));

		// LinkedHashMap keeps insertion order, so the zip entries are written in the order they
		// are put here.
		Map<String, String> policies = new LinkedHashMap<String, String>();
		policies.put("1_model_7_g1.xml", "<Model><Name>a</Name><Description>Old text</Description><DescriptionRBKey>profile.a" + sfx
				+ ".description</DescriptionRBKey></Model>");
		// profile.unknown has no line in the resources file, so this description is expected to
		// stay as it is.
		policies.put("2_model_8_g2.xml", "<Model><Name>c</Name><Description>Kept text</Description><DescriptionRBKey>profile.unknown"
				+ "</DescriptionRBKey></Model>");
		// A non-XML entry is expected to come back with exactly the same text.
		policies.put("readme.txt", "not a policy");
		writeZip(new File(zips, "oaam_policies.zip"), policies);

		Map<String, String> snapshot = new LinkedHashMap<String, String>();
		// Snapshot lists use lower-case description and descriptionRBKey tags and can hold several
		// records, here profile a followed by profile b.
		snapshot.put("VProfile_list.xml", "<OAAM><VProfile><description>Old one</description><descriptionRBKey>profile.a" + sfx
				+ ".description</descriptionRBKey></VProfile><VProfile><description>Old two</description><descriptionRBKey>profile.b"
				+ sfx + ".description</descriptionRBKey></VProfile></OAAM>");
		// This record has no key element, so its description is expected to stay.
		snapshot.put("VValueList_list.xml", "<OAAM><VValueList><description>List text</description></VValueList></OAAM>");
		writeZip(new File(zips, "oaam_snapshot.zip"), snapshot);

		// The arguments are, in order, the resources folder, the zips folder and the working
		// folder.
		DescriptionsSync.main(new String[] { res.getPath(), zips.getPath(), tmp.getPath() });

		Map<String, String> p = readZip(new File(zips, "oaam_policies.zip"));
		// Equal key sets show that no entry was added or dropped.
		assertEquals(policies.keySet(), p.keySet());
		assertTrue(p.get("1_model_7_g1.xml").contains("<Description>New policy text</Description>"), p.toString());
		assertTrue(p.get("2_model_8_g2.xml").contains("<Description>Kept text</Description>"), p.toString());
		assertEquals("not a policy", p.get("readme.txt"));

		Map<String, String> s = readZip(new File(zips, "oaam_snapshot.zip"));
		String profiles = s.get("VProfile_list.xml");
		// If Second new text were missing, its indexOf would be -1 and the comparison would fail;
		// the contains check covers a missing first text, since the order check alone would then
		// compare -1.
		assertTrue(profiles.indexOf("<description>New policy text</description>") < profiles.indexOf("<description>Second new text</description>")
				&& profiles.contains("<description>New policy text</description>"), profiles);
		assertTrue(s.get("VValueList_list.xml").contains("List text"));
		// An empty working folder shows that main leaves no files behind there.
		assertEquals(0, tmp.list().length);
	}

	@Test
	void aPolicyEntryWithoutItsKeyLeavesTheZipWhole() throws Exception {
		File base = new File("descsync-" + System.nanoTime()).getAbsoluteFile();
		File tmp = new File(base, "tmp");
		tmp.mkdirs();
		Files.write(new File(base, "oaam_resources.properties").toPath(), "profile.x.description=New\n".getBytes(StandardCharsets.UTF_8));
		Map<String, String> policies = new LinkedHashMap<String, String>();
		policies.put("1_model_7_g1.xml", "<Model><Name>a</Name><Description>No key here</Description></Model>");
		policies.put("2_model_8_g2.xml", "<Model><Name>b</Name><Description>Old</Description><DescriptionRBKey>profile.x.description</DescriptionRBKey></Model>");
		writeZip(new File(base, "oaam_policies.zip"), policies);

		// One folder is passed both as the resources folder and as the zips folder.
		DescriptionsSync.main(new String[] { base.getPath(), base.getPath(), tmp.getPath() });
		DescriptionsSync.initDone = false; // a later run loads its own resources file

		// The whole map must match, so even the second entry, whose key does resolve, keeps its
		// Old text.
		assertEquals(policies, readZip(new File(base, "oaam_policies.zip")));
	}

	/**
	 * Closing the stream through try-with-resources finishes the archive; a zip left unclosed
	 * would be unreadable.
	 */
	static void writeZip(File file, Map<String, String> entries) throws Exception {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (Map.Entry<String, String> e : entries.entrySet()) {
				out.putNextEntry(new ZipEntry(e.getKey()));
				out.write(e.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/**
	 * transferTo reads only up to the end of the current entry, so each pass of the loop collects
	 * one entry's bytes, decoded as UTF-8 to mirror writeZip.
	 */
	static Map<String, String> readZip(File file) throws Exception {
		Map<String, String> entries = new LinkedHashMap<String, String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
			ZipEntry e;
			while ((e = in.getNextEntry()) != null) {
				ByteArrayOutputStream b = new ByteArrayOutputStream();
				in.transferTo(b);
				entries.put(e.getName(), b.toString("UTF-8"));
			}
		}
		return entries;
	}
}
