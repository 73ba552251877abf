/*
 * A field rendered as a push button whose caption and label come from a format string. setFormat
 * parses pairs such as "Button=label; Label=none" into two mode codes. toText and getLabel read
 * those codes to return nothing, the field label or the field value. init applies that example as
 * the default. Both display paths render the same button as their update paths, and toHtmlLabel
 * returns nothing.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

public class DomButton extends DomText {

    /**
     * Mode codes set by setFormat: 0 means empty, 1 the label field and 2 the value. buttonText
     * drives toText, the caption, and labelText drives getLabel.
     */
    private int buttonText;
    private int labelText;

    public void init() {
        super.init();
        //button
        //0 - sem label
        //1 - label do campo
        //2 - label = value
        //label
        //0 - sem label
        //1 - label do campo
        //2 - label = value
        setFormat("Button=label; Label=none");        
    }
    
    public DomButton() {
    }

    public DomButton(String value) {
        this();
        setValue(value);
    }

    public DomButton(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomButton(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomButton(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomButton(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    public String getLabel() {
        if(labelText == 1)
            return label;
        if(labelText == 2)
            return getValue();
        return "";
    }

    public String htmlDisplay() {
        return htmlUpdate();
    }

    /**
     * The caption comes from toText and is passed through HtmlUtil.inputValue before being placed
     * in the value attribute.
     */
    public String htmlUpdate() {
        return "<input type='button' id='" + getElementId("val") + "'" +
            " name='" + getHtmlElementName() + "'" +
            " class='" + getHtmlElementClass() + "'" +
            " value='" + HtmlUtil.inputValue( toText() ) + "'" +
            " style='" + getHtmlStyles() + "'" +
            " onfocus='onFocusDomain(this)'" +
            " onblur='onBlurDomain(this)'" +
            " onclick='onClickDomain(this)'>";
    }

    public String itemDisplay() {
        return itemUpdate();
    }

    /**
     * Unlike htmlUpdate, this path takes the caption from getLabel, so the Label mode, not the
     * Button mode, decides what the button shows.
     */
    public String itemUpdate() {
        if (getHeight() < 0) {
            return htmlHidden(getName(), toString());
        } else {
            return "<input type='button' name='A_" + getName() +
                "' value='" + getLabel() + "' " +
                getAllEventCalls() + ">";
        }
    }

    public void setFormat(String formato) {
        // Both codes are reset first, so a key missing from the new format falls back to 0. For
        // "Button=value; label = LABEL", splitting on ; and =, then trimming and upper-casing both
        // sides, gives buttonText 2 and labelText 1. An unknown value word gives 0, and a piece
        // that does not split into exactly two parts is skipped.
        buttonText = 0;
        labelText = 0;
        super.setFormat(formato);
        String[] props = formato.split(";");
        for (String prop : props) {
            String[] pair = prop.split("=");
            if (pair.length == 2) {
                String strValue = pair[1].trim().toUpperCase();
                int v = 0;
                if (strValue.equals("NONE")){
                    v = 0;
                } else if(strValue.equals("LABEL")) {
                    v = 1;
                } else if(strValue.equals("VALUE")) {
                    v = 2;
                }
                String p = pair[0].trim().toUpperCase();
                if(p.equals("BUTTON")) {
                    buttonText = v;
                }
                if(p.equals("LABEL")) {
                    labelText = v;
                }
            }            
        }
    }

    public String toHtmlLabel() {
        return "";
    }

    public String toText() {
        if(buttonText == 1) {
            return label;
        }
        if(buttonText == 2) {
            return getValue();
        }
        return "";
    }
}
