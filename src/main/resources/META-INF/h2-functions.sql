-- Oracle functions that given SQL calls and H2 lacks; run on each new connection through the INIT part
-- of the H2 URL (see persistence.xml). TO_NUMBER(text) gives the number the text holds, null for null.
-- TRUNC(date, format) cuts a time down to its hour (HH24), ISO week (IW), month (MM, MONTH), year (YYYY, YEAR)
-- or else its day (DDD); it replaces H2's TRUNC, so the connection needs BUILTIN_ALIAS_OVERRIDE=TRUE.
CREATE ALIAS IF NOT EXISTS TO_NUMBER AS 'java.math.BigDecimal toNumber(String s) { return s == null ? null : new java.math.BigDecimal(s.trim()); }';
CREATE ALIAS IF NOT EXISTS TRUNC AS 'java.sql.Timestamp trunc(java.sql.Timestamp t, String f) { if (t == null) return null; java.time.LocalDateTime d = t.toLocalDateTime().truncatedTo("HH24".equals(f) ? java.time.temporal.ChronoUnit.HOURS : java.time.temporal.ChronoUnit.DAYS); switch (f) { case "IW": d = d.with(java.time.DayOfWeek.MONDAY); break; case "MM": case "MONTH": d = d.withDayOfMonth(1); break; case "YYYY": case "YEAR": d = d.withDayOfYear(1); } return java.sql.Timestamp.valueOf(d); }';
