/*
 * A rich text value: a fragment of HTML. Instances copy themselves through the copy constructor,
 * and equals and hashCode use the HTML text.
 */
package com.zalnodex.wf.attributes.shared.type;

import com.zalnodex.wf.attributes.shared.Complex;
import com.zalnodex.wf.attributes.shared.Copyable;

import java.util.Objects;

@Complex
public class RichText implements Copyable {

    private String html;

    public RichText() {
    }

    public RichText(String html) {
        this.html = html;
    }

    public RichText(RichText src) {
        this(src.getHtml());
    }

    @Override
    public RichText copy() {
        return new RichText(this);
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(html);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || obj.getClass() != getClass()) return false;
        return Objects.equals(html, ((RichText) obj).html);
    }

    @Override
    public String toString() {
        return "RichText [html=" + html + "]";
    }
}
