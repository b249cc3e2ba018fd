package com.alvoto.common.reportframework;

/**
 * A static text field is just that: a text field that has the same text at
 * various places in the report.
 */
public class StaticText extends AbstractField {


    String text;
    AbstractField describedField;



    public static StaticText buildStaticText(String aName, String aText, int aWidth, int aHeight) {
        StaticText result = new StaticText();
        result.setName(aName);
        result.setWidth(aWidth);
        result.setHeight(aHeight);
        // Statics are usually headers
        result.setHorizontalAlignment("Left");
        result.setType(String.class);
        result.setText(aText);
        return result;
    }

    /**
     * <p>Provides a facility for creating a header label for an existing
     * field.</p>
     */
    public static StaticText buildStaticTextForHeader(AbstractField detailField, String aText) {
        StaticText result = new StaticText();
        // The name, size and alignment are copied from the detail field so the header lines up
        // with that field's column.
        result.setName(detailField.getName());
        result.setWidth(detailField.getWidth());
        result.setHeight(detailField.getHeight());
        result.setHorizontalAlignment(detailField.getHorizontalAlignment());
        result.setType(String.class);
        result.setText(aText);
        result.setDescribedField(detailField);
        return result;
    }

    public StaticText() {
        super();
        // Text fields are always Strings, so this sets the type without a setter call.
        type = String.class;
    }

    public String getText() {
        return text;
    }


    public void setText(String text) {
        this.text = text;
    }


    public AbstractField getDescribedField() {
        return describedField;
    }


    public void setDescribedField(AbstractField describedField) {
        this.describedField = describedField;
    }

}
