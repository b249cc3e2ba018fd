/*
 * Four filter preset levels, each with a level string identical to its constant name.
 */
package oracle.oaam.audit.enums;

public enum FilterPresetLevel {
    None("None"), Low("Low"), Medium("Medium"), All("All");
    
    private final String level;
    
    FilterPresetLevel(String level) {
        this.level= level;
    }

    public String getLevel() {
        return level;
    }
}
