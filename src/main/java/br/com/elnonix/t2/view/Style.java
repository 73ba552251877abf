/*
 * Holds the row and column spans for a field's label cell and input cell, each defaulting to 1.
 * The fluent methods call the matching setter and return this, so spans can be chained, as in new
 * Style().labelColSpan(2).fieldColSpan(3).
 */
package br.com.elnonix.t2.view;

public class Style {

    /**
     * TableFormRenderer adds the two column spans to decide when a form row is full.
     */
    private int fieldColSpan = 1;
    private int fieldRowSpan = 1;
    private int labelColSpan = 1;
    private int labelRowSpan = 1;

    public Style fieldColSpan(int fieldColSpan) {
        setFieldColSpan(fieldColSpan);
        return this;
    }

    public Style fieldRowSpan(int fieldRowSpan) {
        setFieldRowSpan(fieldRowSpan);
        return this;
    }

    public Style labelColSpan(int labelColSpan) {
        setLabelColSpan(labelColSpan);
        return this;
    }

    public Style labelRowSpan(int labelRowSpan) {
        setLabelRowSpan(labelRowSpan);
        return this;
    }

    public int getFieldColSpan() {
        return fieldColSpan;
    }

    public void setFieldColSpan(int FieldColSpan) {
        this.fieldColSpan = FieldColSpan;
    }

    public int getFieldRowSpan() {
        return fieldRowSpan;
    }

    public void setFieldRowSpan(int FieldRowSpan) {
        this.fieldRowSpan = FieldRowSpan;
    }

    public int getLabelColSpan() {
        return labelColSpan;
    }

    public void setLabelColSpan(int LabelColSpan) {
        this.labelColSpan = LabelColSpan;
    }

    public int getLabelRowSpan() {
        return labelRowSpan;
    }

    public void setLabelRowSpan(int LabelRowSpan) {
        this.labelRowSpan = LabelRowSpan;
    }

}
