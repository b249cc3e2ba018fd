package com.alvoto.vcrypt.riskanalyzer;

/**
 * Used to help generate dummy data needed to test and run riskanalyzer.
 * To generate logins:
 * 1. Change loop value  correct value
 * 2. Change date to correct date
 * 3. Write output to a file 
 * 4. Load file into database.
 *
 */
public class DummyDataMaker
{

	public DummyDataMaker()
	{
		super();
	}

	public static void main(String[] args)
	{
		// Writes one SQL insert per iteration to stdout. Each generated row is unique by its
		// index.
		for (int i = 0; i < 10000; i++)
		{
			String date = "13-JUN-07";
			// The fraction of a day is added to the date, so i=5000 gives 0.5, which is midday.
			String time = String.valueOf((double) i / (double) 10000);
			// The offset makes the ids distinct per row, for example i=0 gives "ee20000".
			String mid = "ee" + Integer.toHexString(i + 131072);
			String tid = Integer.toHexString(i + 129786);
			// Each octet is kept in the range 0 to 253 by the modulo, and the first and last
			// octets are kept non-zero by the added 1.
			String ip = ((i / 8) % 253 + 1) + "."
					+ (i / 32 % 253) + "."
					+ ((i / 4 % 253) + 1) + "." + ((i % 253) + 1);
			String browser = (i % 3 == 0) ? "MSIE 7.0"
					: "Gecko/20061201 Firefox/2.0.0.4";

			String os = (i % 4 == 0) ? "Linux i686 " : "Windows NT 5.2 ";

			String userAgentString = "localcountry#^#US#^#locallang#^#en#^#localvariant#^##^#userAgent#^#"
					+ os + browser;

			System.out.println("insert into logins2 values (TO_DATE('"
					+ date + "') + " + time + ", '" + mid + "', '" + tid
					+ "', '" + ip + "', '" + userAgentString + "');");
		}

	}
}
