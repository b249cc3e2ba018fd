/*
 * Loads small data files in three provider formats into the location tables and looks up addresses
 * to check the city. Each test points AlvotoConfig settings at temporary files and runs a loader
 * through load(), which keeps the order initialize, importData and then cleanup, even when the
 * import throws. Cities are read back through DBIPUtil by address. Further tests cover replacing
 * the stored anonymizer addresses and splitting a range at 256-address block boundaries.
 */
package com.alvoto.common.newlocation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvoto.common.db.AlvotoConditionExpr;
import com.alvoto.common.db.AlvotoDBQuery;
import com.alvoto.common.util.AlvotoConfig;
import com.alvoto.common.util.IPAddress;
import com.alvoto.common.util.IPUtil;
import com.alvoto.vcrypt.bean.VIPLocationMap;
import com.alvoto.vcrypt.bean.VIPLocationMapSplit;
import com.alvoto.vcrypt.dataaccess.util.DBIPUtil;
import com.alvoto.vcrypt.dataaccess.util.VCryptDataAccessMgr;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * IPLocationLoader: a small data file in each provider format lands in the location tables, and a
 * lookup answers with the city of the range. Ranges lie in 240.0.0.0/8 (reserved), one pair of
 * 256-address blocks per test, chosen from the clock so runs don't meet.
 */
public class IPLocationLoaderJobTest {

    /** First address of a fresh pair of blocks in 240.0.0.0/8. */
    static long freshBlocks() throws Exception {
        long block = (System.nanoTime() / 1000 % 32000) * 2;
        return IPUtil.ip2long("240.0.0.0") + block * 256;
    }

    static File write(String name, String text) throws Exception {
        // The temporary file is made in the working directory and removed when the JVM exits.
        File f = File.createTempFile(name, ".dat", new File("."));
        f.deleteOnExit();
        Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
        return f;
    }

    /**
     * Cleanup sits in finally so it also runs when importData throws, as in the malformed-line
     * test.
     */
    static void load(IPLocationLoader loader) throws Exception {
        loader.initialize();
        try {
            loader.importData();
        } finally {
            loader.cleanup();
        }
    }

    /**
     * Finds the range row for the address, then the name of the city its id points to.
     */
    static String cityOf(String ip) throws Exception {
        VIPLocationMap m = DBIPUtil.getInstance().getVIPLocationMap(new IPAddress(ip));
        return DBIPUtil.getInstance().getVCity(m.getCityId()).getCityName();
    }

    @Test
    void quovaFileLoadsRangesAndLookupAnswersCity() throws Exception {
        long base = freshBlocks();
        // The tag makes the names unique to this run, so a lookup can't match rows left by another
        // run.
        String tag = "Q" + System.nanoTime();
        // Pipe-separated row from base to base + 127; the assertions show the city name comes from
        // the field after Tokyo<tag>, not from that field.
        String row1 = base + "|" + (base + 127) + "|24|asia|japan|jp|90|Kanto" + tag + "|Tokyo" + tag + "|80|Shinjuku" + tag
            + "|70|100-0001|3|9|35.68|139.69||||dsl|high|fixed|n|2516|1|1|1|1\n";
        // This range, base + 128 to base + 511, crosses into the second block at base + 256.
        String row2 = (base + 128) + "|" + (base + 511) + "|24|asia|japan|jp|90|Kansai" + tag + "|Osaka" + tag + "|80|Kita" + tag
            + "|70|530-0001|6|9|34.69|135.50||||cable|medium|fixed|n|2516|1|1|1|1\n";
        AlvotoConfig.setProperty("location.data.file", write("quova", row1 + row2).getPath());
        // The ref file has sections tld, sld and carrier, each a header line followed by id|value
        // lines.
        AlvotoConfig.setProperty("location.data.ref.file", write("quovaref", "tld\n1|jp\nsld\n1|example\ncarrier\n1|carrier " + tag + "\n").getPath());
        load(new QuovaLocationLoader());

        assertEquals("Shinjuku" + tag, cityOf(IPUtil.long2ip(base + 5)));
        // Addresses 200 and 300 lie on both sides of the block boundary, and both answer Kita.
        assertEquals("Kita" + tag, cityOf(IPUtil.long2ip(base + 200)));
        assertEquals("Kita" + tag, cityOf(IPUtil.long2ip(base + 300)));
    }

    @Test
    void ip2locationAndMaxmindFilesLoad() throws Exception {
        long base = freshBlocks();
        String tag = "I" + System.nanoTime();
        // Quoted CSV: from, to, country code and name, region, city, latitude, longitude, ISP and
        // domain; the city is the sixth field.
        AlvotoConfig.setProperty("location.data.file", write("ip2loc",
            "\"" + base + "\",\"" + (base + 511) + "\",\"NL\",\"NETHERLANDS\",\"HOLLAND" + tag + "\",\"AMSTERDAM" + tag
            + "\",\"52.37\",\"4.89\",\"ISP " + tag + "\",\"fiber.nl\"\n").getPath());
        load(new IP2LocationLoader());
        assertEquals("AMSTERDAM" + tag, cityOf(IPUtil.long2ip(base + 300)));

        // A fresh pair of blocks so the MaxMind range doesn't overlap the range just loaded.
        base = freshBlocks();
        String loc = String.valueOf(System.nanoTime());
        // MaxMind data comes as four files: country codes, region codes, locations with a header
        // line and blocks with a header line, which tie a range to a location id.
        AlvotoConfig.setProperty("location.data.country.code.file", write("mmc", "\"BR\",\"Brazil\"\n").getPath());
        AlvotoConfig.setProperty("location.data.sub.country.code.file", write("mmr", "\"BR\",\"27\",\"Sao Paulo\"\n").getPath());
        AlvotoConfig.setProperty("location.data.location.file", write("mml",
            "locId,country,region,city\n\"" + loc + "\",\"BR\",\"27\",\"Campinas" + loc + "\",\"13000\",\"-22.90\",\"-47.06\",\"\",\"19\"\n").getPath());
        AlvotoConfig.setProperty("location.data.blocks.file", write("mmb",
            "startIpNum,endIpNum,locId\n\"" + base + "\",\"" + (base + 99) + "\",\"" + loc + "\"\n").getPath());
        load(new MaxMindLocationLoader());
        // base + 50 lies inside base to base + 99, which the blocks file ties to location loc.
        assertEquals("Campinas" + loc, cityOf(IPUtil.long2ip(base + 50)));
    }

    @Test
    void malformedLineStopsTheLoadWithTheParseError() throws Exception {
        long base = freshBlocks();
        // The first line is valid; the second has a non-numeric start address and too few fields.
        AlvotoConfig.setProperty("location.data.file", write("ip2locbad",
            "\"" + base + "\",\"" + (base + 255) + "\",\"NL\",\"NETHERLANDS\",\"UTRECHT\",\"UTRECHT\",\"52.09\",\"5.12\",\"ISP\",\"x.nl\"\n"
            + "\"not-a-number\",\"x\",\"NL\"\n").getPath());
        IP2LocationLoader loader = new IP2LocationLoader();
        // The exception leaves load() after cleanup has run, and its message names the bad text.
        NumberFormatException ex = assertThrows(NumberFormatException.class, () -> load(loader));
        assertTrue(ex.getMessage().contains("not-a-number"));
    }

    /**
     * Reads the stored long values between from and to, both ends included, in ascending order.
     */
    static List anonymizers(long from, long to) throws Exception {
        AlvotoDBQuery query = new AlvotoDBQuery();
        query.setQueryString("select e.value from VLongValueElement e");
        query.addCompare("e.value", AlvotoConditionExpr.OPER_MORE_THAN_EQUAL_TO, new Long(from));
        query.addCompare("e.value", AlvotoConditionExpr.OPER_LESS_THAN_EQUAL_TO, new Long(to));
        query.addOrderByAsc("e.value");
        return new VCryptDataAccessMgr().executeDBQuery(query);
    }

    @Test
    void anonymizerFileReplacesTheStoredAnonymizers() throws Exception {
        long base = freshBlocks();
        // Both settings are blanked; the assertions below look only at the anonymizer values.
        AlvotoConfig.setProperty("location.data.file", "");
        AlvotoConfig.setProperty("location.data.ref.file", "");
        try {
            AlvotoConfig.setProperty("location.data.anonymizer.file", write("anon",
                base + "|" + IPUtil.long2ip(base) + "|test\n" + (base + 7) + "|" + IPUtil.long2ip(base + 7) + "|test\n").getPath());
            load(new QuovaLocationLoader());
            assertEquals(2, anonymizers(base, base + 7).size());

            // the new file no longer lists the higher address
            AlvotoConfig.setProperty("location.data.anonymizer.file", write("anon", base + "|" + IPUtil.long2ip(base) + "|test\n").getPath());
            // Loading the shorter file replaces the stored set, leaving one value where there were
            // two.
            load(new QuovaLocationLoader());
            assertEquals(1, anonymizers(base, base + 7).size());
            assertEquals(base, ((Number) anonymizers(base, base + 7).get(0)).longValue());
        } finally {
            // The setting is blanked even on failure, so later loads in other tests don't read
            // this file.
            AlvotoConfig.setProperty("location.data.anonymizer.file", "");
        }
    }

    // ---- rules the loader rests on: splitting a range at 256-address block boundaries

    @Test
    void rangeCrossingABlockIsSplitIntoPiecesAndSplitRows() throws Exception {
        long base = freshBlocks();
        String tag = "S" + System.nanoTime();
        // base+64 .. base+300: starts inside block 0 (an unknown piece fills .0-.63), ends inside block 1
        AlvotoConfig.setProperty("location.data.file", write("ip2locsplit",
            "\"" + (base + 64) + "\",\"" + (base + 300) + "\",\"NL\",\"NETHERLANDS\",\"ZEELAND" + tag + "\",\"GOES" + tag
            + "\",\"51.5\",\"3.9\",\"ISP " + tag + "\",\"goes.nl\"\n").getPath());
        load(new IP2LocationLoader());

        // A lookup bean with only the from address set, at the start of the first block.
        VIPLocationMap lookup = new VIPLocationMap();
        lookup.setFromIPAddr(IPUtil.long2ip(base));
        List<VIPLocationMapSplit> splits = new VCryptDataAccessMgr().getVCryptLocationDataAccess().getAllVIPLocationMapSplits(lookup);
        // The first block holds two pieces: the filler from .0 to .63 and the loaded range from
        // .64 to .255.
        assertEquals(2, splits.size());
        assertEquals(IPUtil.long2ip(base + 63), splits.get(0).getToIPAddr());
        assertEquals(IPUtil.long2ip(base + 64), splits.get(1).getFromIPAddr());
        assertEquals(IPUtil.long2ip(base + 255), splits.get(1).getToIPAddr());

        // the filler piece has the location DBIPUtil gives an address no data covers
        VIPLocationMap filler = DBIPUtil.getInstance().createUnknownLocation(IPUtil.long2ip(base), IPUtil.long2ip(base + 63));
        assertEquals(DBIPUtil.getInstance().getVCity(filler.getCityId()).getCityName(), cityOf(IPUtil.long2ip(base + 10)));
        assertEquals("GOES" + tag, cityOf(IPUtil.long2ip(base + 100)));
        // base + 300 lies in the second block, where the rest of the range from base + 256 to base
        // + 300 was stored.
        assertEquals("GOES" + tag, cityOf(IPUtil.long2ip(base + 256 + 44)));
    }

    @Test
    void setAddressIsTheStartOfTheBlock() throws Exception {
        // The set address zeroes the last octet, and the set end address sets it to 255.
        assertEquals("240.1.2.0", IPUtil.getSetAddress("240.1.2.77"));
        assertEquals("240.1.2.255", IPUtil.getSetEndAddress("240.1.2.0"));
    }
}
