package com.alvoto.vcrypt.datamaint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvoto.vcrypt.utility.ToolRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * NormalizeIp from its main (run two folders below the data folder, as its paths say): each
 * range of the staging file becomes one line per class C block in ip_loc_map_data.txt.
 */
public class NormalizeIpTest {

	/** Runs NormalizeIp on the staging lines and returns the lines it wrote. */
	static List<String> normalize(String staging) throws Exception {
		File base = ToolRunner.newDir("normalizeip");
		File data = new File(base, "quovadata");
		// NormalizeIp's paths are relative and reach the data folder from two levels below it, so
		// it runs in base/a/b.
		File run = new File(base, "a/b");
		data.mkdirs();
		run.mkdirs();
		Files.write(new File(data, "staging_table_data.txt").toPath(), staging.getBytes(StandardCharsets.UTF_8));
		// NormalizeIp reads staging_table_data.txt from quovadata and writes ip_loc_map_data.txt
		// next to it.
		ToolRunner.run(run, "com.alvoto.vcrypt.datamaint.NormalizeIp");
		return Files.readAllLines(new File(data, "ip_loc_map_data.txt").toPath());
	}

	@Test
	void splitsStagingRangesIntoClassCBlocks() throws Exception {
		// 10.0.0.0 - 10.0.1.255 (two blocks), 10.1.4.0 - 10.1.4.255 (one block)
		assertEquals(Arrays.asList("167772160|167772415|US|CA|SAN JOSE", "167772416|167772671|US|CA|SAN JOSE",
				"167838720|167838975|US|NY|NEW YORK"), normalize("167772160|167772671|US|CA|SAN JOSE\n167838720|167838975|US|NY|NEW YORK\n"));
	}

	@Test
	void writesTheFirstBlockOfANewFirstTwoOctetRange() throws Exception {
		// 10.0.5.0 - 10.0.5.255, then 10.1.2.0 - 10.1.2.255, whose third octet is lower
		assertEquals(Arrays.asList("167773440|167773695|US|CA|SAN JOSE", "167838208|167838463|US|NY|NEW YORK"),
				normalize("167773440|167773695|US|CA|SAN JOSE\n167838208|167838463|US|NY|NEW YORK\n"));
	}
}
