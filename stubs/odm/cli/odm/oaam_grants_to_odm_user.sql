-- Stand-in for the grant script of the product's <oracle.oaam.home>/cli/odm folder. SetupODM runs it as the
-- OAAM user (<odm_user> is replaced by the ODM user name). In the one H2 database both users share,
-- the ODM user gets read access to the tables the views use.
GRANT SELECT ON VCRYPT_TRACKER_USERNODE_LOGS TO <odm_user>;
GRANT SELECT ON V_FPRINTS TO <odm_user>;
GRANT SELECT ON VCRYPT_IP_LOCATION_MAP TO <odm_user>
