/*
 * Lists policy object kinds from PolicySet to Group, plus None.
 */
package oracle.oaam.audit;

public enum PolicyAdminObjType { None, PolicySet, Policy, Rule, Condition, RuleTemplate, ConfigurableAction, Group}
