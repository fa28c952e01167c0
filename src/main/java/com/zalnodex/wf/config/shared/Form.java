/*
 * Describes a dialog form: an identified, titled, ordered list of field references, together with
 * the texts for the ok, cancel and break buttons, the break flow-control policy, a deprecated
 * previous text and policy, a CSS label width and a free-form format string. Every property is a
 * plain accessor. Only getFields and defaultDisplayText add logic, the first guarding against a
 * null list and the second deriving display text from the title.
 */
package com.zalnodex.wf.config.shared;

import com.zalnodex.wf.attributes.shared.type.ActivityFlowControl;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jdt.annotation.NonNull;

public class Form implements Field.Parent, HasIdentity, Serializable {

    private static final long serialVersionUID = 5585786551668116531L;
    
    private String id;
    private TranslatedString title;
    /**
     * Starts as an empty list and has no setter, so callers change the form's fields through the
     * list that getFields returns.
     */
    private List<Ref<Field>> fields = new ArrayList<Ref<Field>>();
    private TranslatedString okText;
    private TranslatedString cancelText;
    private TranslatedString breakText;
    private ActivityFlowControl breakPolicy;
    /**
     * The deprecated previous text and policy are still stored and exposed through their accessors
     * alongside the break settings.
     */
    @Deprecated
    private TranslatedString prevText;
    @Deprecated
    private ActivityFlowControl prevPolicy;
    private String labelWidth;
    private String format;

    @Override
    public @NonNull List<Ref<Field>> getFields() {
        // When fields is null, the result is a new empty list that is not stored, so anything
        // added to it is lost. Otherwise the live list is returned, and changes to it alter the
        // form.
        if ( fields == null ) {
            return new ArrayList<Ref<Field>>();
        }
        return fields;
    }

    @Override
    public String getId() {
        return id;
    }
    
    public void setId(String id) {
        this.id = id;
    }

    public TranslatedString getTitle() { return title; }
    
    public void setTitle(TranslatedString title) { this.title = title; }

    public TranslatedString getOkText() {
        return okText;
    }

    public void setOkText(TranslatedString okText) {
        this.okText = okText;
    }

    public TranslatedString getCancelText() {
        return cancelText;
    }

    public void setCancelText(TranslatedString cancelText) {
        this.cancelText = cancelText;
    }

    public TranslatedString getBreakText() {
        return breakText;
    }

    public void setBreakText(TranslatedString breakText) {
        this.breakText = breakText;
    }

    public ActivityFlowControl getBreakPolicy() {
        return breakPolicy;
    }

    public void setBreakPolicy(ActivityFlowControl breakPolicy) {
        this.breakPolicy = breakPolicy;
    }

    public TranslatedString getPrevText() {
        return prevText;
    }

    public void setPrevText(TranslatedString prevText) {
        this.prevText = prevText;
    }

    public ActivityFlowControl getPrevPolicy() {
        return prevPolicy;
    }

    public void setPrevPolicy(ActivityFlowControl prevPolicy) {
        this.prevPolicy = prevPolicy;
    }

    @Override
    public String defaultDisplayText() {
        // Delegates to TranslatedString.defaultOf, passing the title even when it is null.
        return TranslatedString.defaultOf( title );
    }

    /**
     * See {@link EmbedContext}
     * 
     * @param labelWidth css label width
     */
    public void setLabelWidth(String labelWidth) {
        this.labelWidth = labelWidth;
    }

    /**
     * See {@link EmbedContext}
     * 
     * @return label width
     */
    public String getLabelWidth() {
        return labelWidth;
    }

    public String getFormat() { return format; }
    
    public void setFormat(String format) { this.format = format; }

}
