/*
 * Builds an MQ message from attribute maps: a lone subject becomes an ATTRIBUTES body, while a
 * before and subject pair becomes an ATTRIBUTE_PAIRS body. Settings are made through chained
 * calls, then build() takes a fresh message, filters each map through the include or exclude set,
 * and copies selected attributes into message properties. The settings stay in the fields, so a
 * second build() reuses them.
 */
package com.zalnodex.wf.mq;

import com.google.common.base.CaseFormat;
import com.zalnodex.wf.attributes.server.AttributeMapMapper;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.AttributeMap;
import com.zalnodex.wf.mq.common.ContentTypes;

import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AttributeMessageBuilder  {
    private static final Logger logger = LoggerFactory.getLogger(AttributeMessageBuilder.class);
    
    private final Provider<MqMessage> msgProvider;
    private final Provider<AttributeMap> mapProvider;
    private final AttributeMapMapper mapper;

    /**
     * Must be set before build(), since handleSubject reads it without a null check.
     */
    private AttributeMap subject;
    private AttributeMap before;
    private Set<Attribute> includeSet;
    private Set<Attribute> excludeSet;
    private Set<Attribute> highlightSet;
    
    @Inject
    public AttributeMessageBuilder(
            Provider<MqMessage> msgProvider,
            Provider<AttributeMap> mapProvider,
            AttributeMapMapper mapper
            ) {
        this.msgProvider = msgProvider;
        this.mapProvider = mapProvider;
        this.mapper = mapper;
    }
    
    public AttributeMessageBuilder subject(AttributeMap subject) {
        this.subject = subject;
        return this;
    }
    
    public AttributeMessageBuilder before(AttributeMap before) {
        // A null value is logged as an error but still stored, which makes build() produce a
        // single-map message.
        if (before == null) {
            logger.error("expected non-null 'before'", new NullPointerException());
        }
        this.before = before;
        return this;
    }
    
    public AttributeMessageBuilder include(Set<Attribute> includeSet) {
        // Only a non-null set blocks the other call, so passing null to one leaves the other
        // available.
        if (excludeSet != null) {
            throw new IllegalStateException("The include() and exclude() are mutually exclusive");
        }
        this.includeSet = includeSet;
        return this;
    }
    
    public AttributeMessageBuilder exclude(Set<Attribute> excludeSet) {
        if (includeSet != null) {
            throw new IllegalStateException("The include() and exclude() are mutually exclusive");
        }
        this.excludeSet = excludeSet;
        return this;
    }
    
    public AttributeMessageBuilder highlight(Set<Attribute> highlightSet) {
        this.highlightSet = highlightSet;
        return this;
    }
    
    public MqMessage build() {
        MqMessage message = msgProvider.get();
        if (before == null) {
            AttributeMap subjectBody = handleSubject(message, subject, false);
            String content = mapper.serialize(subjectBody);
            message.setType(ContentTypes.ATTRIBUTES).setContent(content);
        } else {
            // Subject and before write properties to the same message, but the Before prefix keeps
            // their names apart.
            AttributeMap subjectBody = handleSubject(message, subject, false);
            AttributeMap beforeBody = handleSubject(message, before, true);
            MqMessage.AttributeMapPair pair = new MqMessage.AttributeMapPair(beforeBody, subjectBody);
            String content = mapper.serialize(pair);
            message.setType(ContentTypes.ATTRIBUTE_PAIRS).setContent(content);
        }
        return message;
    }
    
    private AttributeMap handleSubject(MqMessage message, AttributeMap subject, boolean isBefore) {
        // Get a set of attributes as determined by include(), if was called, or by the subject if include() was not called
        Set<Attribute> existingSet = subject.export().noInternal().asSet();
        // TreeSet orders the attributes by enum declaration order, so body and properties come out
        // in a stable order.
        Set<Attribute> bodySet = new TreeSet<Attribute>(existingSet);
        if (includeSet != null) {
            // Include narrows to attributes both present and listed; listed attributes missing
            // from the subject are not added.
            bodySet.retainAll(includeSet);
        }
        if (excludeSet != null) {
            bodySet.removeAll(excludeSet);
        }
        // And copy these filtered attributes to the message body
        AttributeMap bodyMap = mapProvider.get();
        for (Attribute attribute : bodySet) {
            bodyMap.setAttribute(attribute, subject.getAttribute(attribute));
        }
        // Collect the attributes to expose as highlighted message properties
        Set<Attribute> propertySet = new TreeSet<Attribute>();
        if (highlightSet != null) {
            propertySet.addAll(highlightSet);
        }
        // Task and asset ids are always requested as properties, but the retainAll below drops
        // them when the map doesn't hold them.
        propertySet.add(Attribute.TASK_ID);
        propertySet.add(Attribute.ASSET_ID);
        // Also, highlighted attributes should reflect something that was in the subject in the first place (ignore include())
        propertySet.retainAll(existingSet);
        // And add the filtered subset of attributes to highlighted message properties.
        for (Attribute attribute : propertySet) {
            String value = subject.getAttributeAsString(attribute);
            message.set(highlightedPropertyName(isBefore, attribute), value);
        }
        return bodyMap;
    }
    
    /** @return A string of the form "Zalnodex[Before]CamelCaseAttributeName" */
    public static String highlightedPropertyName(boolean isBefore, Attribute attribute) {
        // Example: TASK_ID gives ZalnodexTaskId, or ZalnodexBeforeTaskId for the before map.
        return "Zalnodex" + (isBefore ? "Before" : "") + CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, attribute.name());
    }

}
