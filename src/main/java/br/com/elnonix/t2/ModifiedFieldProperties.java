/*
 * Holds ten independent flags, one each for a field's value, label, suffix, prefix, hint, option
 * values, editable state, visibility, format and required state. Each flag is read and written
 * only through its own getter and setter pair. The class does no checks and links no flag to any
 * other.
 */
package br.com.elnonix.t2;

/**
 * Contains properties that have been changed on the field and need to be
 * reflected on the client
 * 
 */
public class ModifiedFieldProperties {

  private boolean valueChanged;

  private boolean labelChanged;

  private boolean suffixChanged;

  private boolean prefixChanged;

  private boolean hintChanged;

  private boolean optionValuesChanged;

  private boolean editableChanged;

  private boolean visibilityChanged;

  private boolean formatChanged;

  private boolean requiredChanged;

  /**
   * Every flag starts false, the default value for a Java boolean field.
   */
  public ModifiedFieldProperties() {
  
  }

  public boolean isValueChanged() {
    return valueChanged;
  }

  /**
   * Each setter overwrites its flag, so passing false clears a flag that was set earlier. No
   * setter resets or touches any other flag.
   */
  public void setValueChanged(boolean valueChanged) {
    this.valueChanged = valueChanged;
  }

  public boolean isLabelChanged() {
    return labelChanged;
  }

  public void setLabelChanged(boolean labelChanged) {
    this.labelChanged = labelChanged;
  }

  public boolean isSuffixChanged() {
    return suffixChanged;
  }

  public void setSuffixChanged(boolean suffixChanged) {
    this.suffixChanged = suffixChanged;
  }

  public boolean isPrefixChanged() {
    return prefixChanged;
  }

  public void setPrefixChanged(boolean prefixChanged) {
    this.prefixChanged = prefixChanged;
  }

  public boolean isHintChanged() {
    return hintChanged;
  }

  public void setHintChanged(boolean hintChanged) {
    this.hintChanged = hintChanged;
  }

  /**
   * One flag covers the whole set of option values.
   */
  public boolean isOptionValuesChanged() {
    return optionValuesChanged;
  }

  public void setOptionValuesChanged(boolean optionValuesChanged) {
    this.optionValuesChanged = optionValuesChanged;
  }

  public boolean isEditableChanged() {
    return editableChanged;
  }

  public void setEditableChanged(boolean editableChanged) {
    this.editableChanged = editableChanged;
  }

  public boolean isVisibilityChanged() {
    return visibilityChanged;
  }

  public void setVisibilityChanged(boolean visibilityChanged) {
    this.visibilityChanged = visibilityChanged;
  }

  public boolean isFormatChanged() {
    return formatChanged;
  }

  public void setFormatChanged(boolean formatChanged) {
    this.formatChanged = formatChanged;
  }

  public boolean isRequiredChanged() {
    return requiredChanged;
  }

  /**
   * Like the other setters, it has no side effects beyond storing its own flag.
   */
  public void setRequiredChanged(boolean requiredChanged) {
    this.requiredChanged = requiredChanged;
  }
}
