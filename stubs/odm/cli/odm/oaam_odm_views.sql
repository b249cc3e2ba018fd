-- Stand-in for the ODM input view script of the product's <oracle.oaam.home>/cli/odm folder, which is not
-- part of this code. SetupODM runs it as the ODM user (<oaam_user> is replaced by the OAAM user name).
-- The views join the normalized device and location tables to the requests, and the model enum
-- oracle.oaam.odm.model.enum names them as data tables.
CREATE OR REPLACE VIEW OAAM_ODM_DEVICE_VIEW AS
  SELECT l.REQUEST_ID, b.OPERATING_SYSTEM, b.BROWSER, b.LOCAL_LANGUAGE, b.LOCAL_COUNTRY
  FROM VCRYPT_TRACKER_USERNODE_LOGS l JOIN V_FPRINTS f ON f.FPRINT_ID = l.FPRINT_ID
  JOIN OAAM_DEVICE_BROWSER_FPRINTS b ON b.FPRINT_ID = f.FPRINT_ID;
CREATE OR REPLACE VIEW OAAM_ODM_LOCATION_VIEW AS
  SELECT m.REQUEST_ID, c.COUNTRY_ID, c.STATE_ID, c.CITY_ID, c.ISP_ID, l.AUTH_STATUS
  FROM OAAM_REQUEST_LOCATION_MAP m JOIN VCRYPT_IP_LOCATION_MAP c ON c.IP_RANGE_ID = m.IP_RANGE_ID
  JOIN VCRYPT_TRACKER_USERNODE_LOGS l ON l.REQUEST_ID = m.REQUEST_ID;
