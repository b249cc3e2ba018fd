package oracle.oaam.audit.xmlgen;

import com.alvoto.vcrypt.common.util.VCryptCommonUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import oracle.oaam.audit.enums.AuditEvent;
import oracle.oaam.audit.enums.EventAttribute;
import oracle.oaam.audit.enums.EventCategory;
import oracle.oaam.audit.enums.FilterPresetLevel;

/**
 * Generates component_events.xml for the audit framework from the AuditEvent, EventAttribute,
 * EventCategory and FilterPresetLevel enums, building the whole document in memory and writing it
 * in one go.
 */
public class XMLBuilder {
    private static String getHeader() {
        String componentName = "OAAM";
        // The root AuditConfig and the Events element are opened here and left open; getFooter
        // closes both, so the two must stay paired.
        String header =
            new StringBuilder().append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>").append("<AuditConfig componentType=\"").append(componentName).append("\" xmlns=\"http://xmlns.oracle.com/ias/audit/audit.xsd\">").append("<Events componentType=\"OAAM\" displayName=\"Oracle Adaptive Access Manager\">").toString();

        return header;
    }

    /*
     * Closes the events element and writes one FilterPresetDefinition per
     * filter level (except None), holding the comma-separated event names.
     */
    private static String getFooter(Map<FilterPresetLevel, ArrayList<String>> filterPresetLevels) {

        StringBuffer footer = new StringBuffer();
        footer.append("</Events>");

        footer.append("<FilterPresetDefinitions>");
        Set<Map.Entry<FilterPresetLevel, ArrayList<String>>> set = filterPresetLevels.entrySet();

        Iterator<Map.Entry<FilterPresetLevel, ArrayList<String>>> entries = set.iterator();

        while (entries.hasNext()) {
            Map.Entry<FilterPresetLevel, ArrayList<String>> entry = entries.next();
            // The None level gets no FilterPresetDefinition, even when events list it.
            if (entry.getKey().equals(FilterPresetLevel.None))
                continue;
            // The level name is used for both displayName and name, so each level yields one
            // definition.
            footer.append("<FilterPresetDefinition displayName=\"").append(entry.getKey().getLevel()).append("\" helpText=\"\" name=\"").append(entry.getKey().getLevel()).append("\">");
            ArrayList<String> eventsForLevel = entry.getValue();
            // A level with no events still gets an empty definition element; names are joined with
            // "," and no spaces, e.g. A, B, C becomes "A,B,C".
            if (eventsForLevel != null && eventsForLevel.size() >= 1) {
                footer.append(entry.getValue().get(0));
                for (int i = 1; i < entry.getValue().size(); i++) {
                    footer.append(",").append(entry.getValue().get(i));
                }
            }
            footer.append("</FilterPresetDefinition>");
        }
        footer.append("</FilterPresetDefinitions></AuditConfig>");

        return footer.toString();
    }

    public static void buildComponentEventsXML(String folderName) throws Exception {

        // Built up while events are written and passed to getFooter, so presets can only be
        // emitted after every category has been walked.
        Map<FilterPresetLevel, ArrayList<String>> filterPresetLevels = new HashMap<FilterPresetLevel, ArrayList<String>>();
        // Build XML String to be written to the output file.
        StringBuffer xmlString = new StringBuffer();
        xmlString.append(getHeader());

        // Get all event audit attributes in this component
        EventAttribute[] attributes = EventAttribute.values();

        // Build common attribute elements
        xmlString.append("<CommonAttributes>");
        // Attribute values are appended without XML escaping, so names or display names holding
        // quotes or angle brackets would produce malformed XML.
        for (EventAttribute attribute : attributes) {
            // Build "<Attribute.." elements under "CommonAttributes" element
            xmlString.append("<Attribute").append(" maxLength=\"").append(attribute.getMaxLength()).append("\"").append(" name=\"").append(attribute.getAttributeName()).
                append("\"").append(" required=\"").append(attribute.isRequired()).append("\"").append(" displayName=\"").append(attribute.getDisplayName()).append("\"").
                append(" shortName=\"").append(attribute.getShortName()).append("\"").append(" type=\"").append(attribute.getDataType().getTypeDescriptor()).append("\">");

            // Add the "HelpText" sub element
            xmlString.append(VCryptCommonUtil.getXmlElement("HelpText", attribute.getDescription()));
            // Close the "<Attribute" tag
            xmlString.append("</Attribute>");
        }
        xmlString.append("</CommonAttributes>");

        // Get all categories
        EventCategory[] categories = EventCategory.values();

        // Build all categories and their events
        for (EventCategory category : categories) {
            // Every category is written, including one with no events, which then holds only its
            // HelpText.
            xmlString.append("<Category name=\"").append(category.getCategoryName()).append("\"").append(" displayName=\"").append(category.getDisplayName()).append("\">");

            // Add the "HelpText" sub element
            xmlString.append(VCryptCommonUtil.getXmlElement("HelpText", category.getDescription()));

            // Get all possible events for this component
            AuditEvent[] events = AuditEvent.values();

            // Build all events corresponding to this category
            for (AuditEvent event : events) {
                // Check if the event corresponds to this category or not.
                if (!event.getEventCategory().equals(category)) {
                    // Continue since this event does not correspond to this category.
                    continue;
                }
                // First add the event tag details
                xmlString.append("<Event").append(" name=\"").append(event.getEventName()).append("\"").append(" displayName=\"").append(event.getDisplayName()).append("\"").
                    append(" shortName=\"").append(event.getEventName()).append("\">");

                // Add a comment to populate the list of attributes by which this event will be audited.
                xmlString.append("<!-- ").append("Attributes for this event: ");
                // The attribute list goes only into an XML comment, so it is informational and not
                // read as configuration.
                EventAttribute[] eventAttributes = event.getAttributes();
                for (int aIndex = 0; aIndex < eventAttributes.length; aIndex++) {
                    // Attribute names containing "--" would break the surrounding comment.
                    xmlString.append(eventAttributes[aIndex].getAttributeName());
                    // If this isn't the last attribute then add a ", "
                    if (aIndex < eventAttributes.length - 1)
                        xmlString.append(", ");
                }
                xmlString.append("-->");
                // Add the "HelpText" sub element
                xmlString.append(VCryptCommonUtil.getXmlElement("HelpText", event.getEventDescription()));
                // Close the event tag
                xmlString.append("</Event>");

                // Add the event to appropriate filter presets.
                for (FilterPresetLevel filterLevel : event.getFilterPresetLevels()) {
                    // The map creates a list on first use per level; an event listing a level
                    // twice is added twice.
                    ArrayList<String> eventsForLevel = filterPresetLevels.get(filterLevel);
                    if (eventsForLevel == null) {
                        eventsForLevel = new ArrayList<String>();
                        filterPresetLevels.put(filterLevel, eventsForLevel);
                    }
                    eventsForLevel.add(event.getEventName());
                }
            }
            // Close the category tag
            xmlString.append("</Category>");
        }
        // The footer must come last because it closes Events and AuditConfig.
        xmlString.append(getFooter(filterPresetLevels));

        // Generate the final file.
        String componentEventsXMLFileName = folderName + "/component_events.xml";
        new XMLBuilder();
        FileOutputStream file = new FileOutputStream(componentEventsXMLFileName);
        // getBytes() uses the platform default charset while the header declares UTF-8, so
        // non-ASCII text may not match the declaration.
        file.write(xmlString.toString().getBytes());
        // The stream is not closed if write throws.
        file.close();
        
        // Display the success message.
        System.out.println("Generated component_events.xml file in folder = [" + folderName + "]");
    }

    public static void main(String[] args) throws Exception {
        String folderName = null;
        // With no argument the file goes to the working directory; only args[0] is used and extra
        // arguments are ignored.
        if (args == null || args.length == 0) {
            // No folder specified. Generate component_events.xml file in
            // current directory.
            folderName = System.getProperty("user.dir");
        } else {
            folderName = args[0]; // Folder name specified where to write the
            // component_events.xml
        }

        // Build and generate component_events.xml file in specified folder.
        buildComponentEventsXML(folderName);
        return;
    }
}
