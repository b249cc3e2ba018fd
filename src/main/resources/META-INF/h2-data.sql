# Data the jobs need, loaded after the tables are created or extended at each start (persistence.xml,
# javax.persistence.sql-load-script-source): one statement a line, lines starting with # are skipped.
# A row is only added where the database lacks it, so an existing database keeps its own.
# The policy set the rules engine hangs every policy on (RulesDataMgr.getPolicySets takes the first).
INSERT INTO VR_POLICY_SET (POLICY_SET_ID, GLOBAL_ID, LABEL, STATUS, SCORING_TYPE, CREATE_TIME, UPDATE_TIME) SELECT NEXT VALUE FOR VR_POLICY_SET_SEQ, 'policyset', 'Policy set', 1, 2, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP FROM DUAL WHERE NOT EXISTS (SELECT 1 FROM VR_POLICY_SET)
# A policy of each element of policy.type.enum, active, with VPolicy's defaults.
INSERT INTO VR_POLICY (POLICY_ID, GLOBAL_ID, LABEL, POLICY_TYPE, STATUS, SCORE, WEIGHT, SCORING_TYPE, CREATE_TIME, UPDATE_TIME) SELECT NEXT VALUE FOR VR_POLICY_SEQ, 'policy.' || T.NAME, T.LABEL, T.PT, 1, 0, 100, 2, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP FROM (VALUES (1, 'security', 'Security'), (2, 'business', 'Business'), (3, 'workflow', 'Workflow'), (4, 'third_party', 'Third Party')) T(PT, NAME, LABEL) WHERE NOT EXISTS (SELECT 1 FROM VR_POLICY P WHERE P.POLICY_TYPE = T.PT)
# An answer-matching policy of each element of alvoto.scoring.policy.type.enum, whose id is its type
# (FuzzyPolicyConfig, SetFuzzyMatchConfigCmd), with the scorers of alvoto.scoring.scorer.type.enum at
# medium fuzziness; the fixed global ids let a questions export import into another database.
INSERT INTO V_SCORING_POLICY (POLICY_ID, GLOBAL_ID, POLICY_TYPE, RUNTIME_TYPE, VERSION_NUM, MIN_FINAL_SCORE, CREATE_TIME, UPDATE_TIME) SELECT T.PT, 'scoringpolicy.' || T.NAME, T.PT, 0, 0, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP FROM (VALUES (1, 'online'), (2, 'phone')) T(PT, NAME) WHERE NOT EXISTS (SELECT 1 FROM V_SCORING_POLICY P WHERE P.POLICY_ID = T.PT OR P.POLICY_TYPE = T.PT)
# Their sequence moves past the fixed ids, so a policy made later takes a free one.
ALTER SEQUENCE V_SCORING_POLICY_SEQ RESTART WITH (SELECT GREATEST(BASE_VALUE, (SELECT MAX(POLICY_ID) + 1 FROM V_SCORING_POLICY)) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_NAME = 'V_SCORING_POLICY_SEQ')
INSERT INTO V_SCORE_ATTR (ATTR_ID, GLOBAL_ID, VERSION_NUM, POLICY_ID, ATTR_TYPE, SCORE, WEIGHT, CREATE_TIME, UPDATE_TIME) SELECT NEXT VALUE FOR V_SCORE_ATTR_SEQ, P.GLOBAL_ID || '.' || S.NAME, 0, P.POLICY_ID, S.AT, 0, 80, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP FROM V_SCORING_POLICY P, (VALUES (1, 'abbreviation'), (2, 'fatFingering'), (3, 'phonetics')) S(AT, NAME) WHERE P.GLOBAL_ID IN ('scoringpolicy.online', 'scoringpolicy.phone') AND NOT EXISTS (SELECT 1 FROM V_SCORE_ATTR A WHERE A.POLICY_ID = P.POLICY_ID AND A.ATTR_TYPE = S.AT)
