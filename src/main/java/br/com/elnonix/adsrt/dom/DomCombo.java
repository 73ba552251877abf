/*
 * A text field whose update mode renders an editable text box beside a drop-down list, so a value
 * can be typed or picked. itemUpdate builds the options from the inherited optionValues and
 * optionMeanings and marks them selected from the optionSelected flags. It also emits inline
 * script that copies the chosen option's text into the A_ input and toggles the list. Hidden and
 * display modes reuse htmlHidden and itemDisplay.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

import java.util.ArrayList;

public class DomCombo extends DomText implements Field {

    /**
     * A raw list of Boolean flags that lines up with optionValues by index. A missing entry counts
     * as not selected.
     */
    private ArrayList optionSelected = new ArrayList();
    
    public void init() {
        super.init();
    }
    
    public DomCombo() {
    }
    
    public DomCombo( String value ) {
        this();
        setValue( value );
    }
    
    public DomCombo( BaseRuntime ctx ) {
        super( ctx );
        init();
    }
    
    public DomCombo(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }
    
    public DomCombo(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }

    public DomCombo(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
    
    public String itemUpdate() {
        StringBuffer out;
        // Height picks the mode. A negative height posts the value only as a hidden field, zero
        // shows it read-only through itemDisplay, and a positive height builds the combo.
        if( getHeight() < 0 ) { // hidden
            out = new StringBuffer( htmlHidden( getName(), toString() ) );
        } else {
            if( getHeight() == 0 ) { // display
                out = new StringBuffer( itemDisplay() );
            } else { // normal
                out = new StringBuffer();
                String sep = "";

                // The text box is named A_ plus the field name and has its value escaped. The ids
                // divComboField and divComboList are the ones the script below looks up.
                out.append( "<div id=\"divComboField\">\n" +
                         "<nobr>\n" +
                         "<input type=text value=\"" + HtmlUtil.inputValue( getValue() ) + "\" name=\"A_" + getName() + "\">\n" +
                         "   <a href=\"javascript:showOrHideCombo();\">\n" +
                         "      <img src=\"icon/grid_down.gif\" border='0' align='absmiddle' width=\"19\" height=\"19\"></a>\n" +
                         "</nobr>\n" +
                         "</div>\n" +
                         "<div id=\"divComboList\" style='position:relative;'>\n" +
                         "<select size=10 name=\"comboList\" onchange=updateComboField(this);>\n" );
                boolean selected = false; 
                if( optionValues != null ) {
                    for( int i = 0; i < optionValues.size(); i++ ) {
                        // The bounds check lets optionSelected be shorter than optionValues. With
                        // 3 options and 1 flag, the second and third options are unselected.
                        // optionMeanings must be at least as long as optionValues.
                        selected = i < this.optionSelected.size() && ((Boolean)this.optionSelected.get( i )).booleanValue();
                        if( !selected )
                            out.append( "<option value=\"" + optionValues.get( i ) +
                                        "\">" +
                                        optionMeanings.get( i ) +
                                        "</option>\n" );
                        else
                            out.append( "<option selected value=\"" + optionValues.get( i ) +
                                        "\">" +
                                        optionMeanings.get( i ) +
                                        "</option>\n" );
                    }
                }
                // updateComboField writes the chosen option's text, not its value, into the A_
                // input of the list's form. showOrHideCombo places the list under the text box
                // using its offsets and calls showOrHideObj with the arrow icons. nImage is taken
                // from the page's image count when the script runs.
                out.append( "</select>\n" +
                                "<script>\n" +
                                "nImage = document.images.length + 1;\n" +
                                "function updateComboField(list) {\n" +
                                "    var frm = list.form;\n" +
                                "    frm.A_" + name + ".value = list.options[list.selectedIndex].text;\n" +
                                "}\n" +
                                "function showOrHideCombo() {\n" +
                                "    var field = getObj(\"divComboField\");\n" +
                                "    var fieldTop = field.offsetTop;\n" +
                                "    var fieldLeft = field.offsetLeft;\n" +
                                "    var fieldHeight = field.clientHeight;\n" +
                                "    var objDiv = getObj(\"divComboList\");\n" +
                                "    objDiv.style.left=fieldLeft;\n" +
                                "    objDiv.style.top=fieldTop + fieldHeight;\n" +
                                "    showOrHideObj(objDiv, nImage, 'icon/grid_up.gif', 'icon/grid_down.gif');\n" +
                                "}\n" +
                                "</script>\n" +
                                "</div>\n");
            }
        }
            
        return( out.toString() );
    }
}
