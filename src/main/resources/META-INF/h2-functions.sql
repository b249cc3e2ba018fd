-- Oracle functions that given SQL calls and H2 lacks; run on each new connection through the INIT part
-- of the H2 URL (see persistence.xml). TO_NUMBER(text) gives the number the text holds, null for null.
CREATE ALIAS IF NOT EXISTS TO_NUMBER AS 'java.math.BigDecimal toNumber(String s) { return s == null ? null : new java.math.BigDecimal(s.trim()); }';
