/*
 * Splits a select attribute string into aggregate group, qualifier, table alias and attribute
 * name, and toSqlString joins them back together. For example, parse("count(distinct e.name)")
 * gives group "count", qualifier "distinct", alias "e" and attr "name", and toSqlString turns
 * these back into "count(distinct e.name)".
 */
package com.alvoto.common.db;

class AttrExpr {
	private static String[ ] qualifiers = { "distinct", "unique" };

	String group = null;
	String qualifier = null;
	String alias = null;
	String attr = null;

	AttrExpr(String p_group, String p_alias, String p_attr,
			String aQualifier) {
		group = p_group;
		alias = p_alias;
		attr = p_attr;
		qualifier = aQualifier;
	}

	public String getGroup() {
		return group;
	}
	public String getAlias() {
		return alias;
	}
	public String getAttr() {
		return attr;
	}
	public String toString(){
		return "AttrExpr {group=" + group + ", alias=" + alias + ", attr=" + attr + ", qualifier=" + qualifier + "}";
	} 
	
	public String toSqlString(){
		StringBuffer buf = new StringBuffer();
		if (qualifier != null){
			buf.append(qualifier).append(" ");
		}
		if (alias != null){
			buf.append(alias).append(".");
		}
		buf.append(attr);
		
		return group != null ? group + "(" + buf.toString() + ")" : buf.toString();
	}
	
	public static AttrExpr parse(String expStr) {
		String group;
		String expQualifier;
		int j;
		int groupIdx;

		group = null;
		expQualifier = null;
		groupIdx = expStr.indexOf("(");
		// A "(" at index 0 is not read as a group. When no ")" follows, an error is printed and
		// the whole string is kept as the attribute text.
		if (groupIdx > 0) {
			group = expStr.substring(0, groupIdx);
			int groupEndIdx = expStr.indexOf(")");
			if (groupEndIdx > 0) {
				expStr = expStr.substring(groupIdx + 1, groupEndIdx);
			} else {
				System.err.println("Oops invalid expr [" + expStr + "]");
			}
		}
		// Qualifiers are matched as a leading word followed by whitespace, so an attribute
		// that starts with "unique" or "distinct" keeps its name.
		for (j = 0; j < qualifiers.length; j++) {
			// The loop does not stop on a match, so after "distinct " is stripped the rest can
			// still match "unique ", and the last match is the one kept.
			String possibleQualifier = qualifiers[j];
			if (expStr.startsWith(possibleQualifier)
					&& expStr.length() > possibleQualifier.length()
					&& Character.isWhitespace(expStr.charAt(possibleQualifier.length()))){
				expQualifier = possibleQualifier;
				expStr = expStr.substring(expQualifier.length()).trim();
			}
		}
		// Only the first dot splits, so "a.b.c" gives alias "a" and attr "b.c". A leading dot
		// leaves no alias.
		int dotIdx = expStr.indexOf(".");
		String alias = dotIdx > 0 ? expStr.substring(0, dotIdx) : null;
		String attr = dotIdx > 0 ? expStr.substring(dotIdx + 1) : expStr;
		return new AttrExpr(group, alias, attr, expQualifier);

	}
}
