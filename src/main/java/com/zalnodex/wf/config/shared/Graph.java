/*
 * Models a directed graph for workflow configuration. Each edge joins a from-vertex to a
 * to-vertex, every vertex names a task list, and edges and vertices each carry their own field
 * references. Callers find the outgoing or incoming edges of a task list by a full scan of the
 * edge list. EdgeSortOrder extends the shared sort order with the side the sort attribute is read
 * from: either vertex or the edge itself. Graph.copy deep-copies each edge and its vertices, but
 * Ref objects and labels are shared.
 */
package com.zalnodex.wf.config.shared;

import com.google.common.annotations.Beta;
import com.zalnodex.wf.attributes.shared.Attribute;
import com.zalnodex.wf.attributes.shared.Copyable;
import com.zalnodex.wf.attributes.shared.type.FilterCriteria;
import com.zalnodex.wf.attributes.shared.type.TranslatedString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Beta
/**
 * A graph is made of vertices, in configuration these have an ID which corresponds
 * to a task list ID, and directed graphs. The directed edges are used by various
 * components to perform actions on tasks.
 */
public class Graph implements Serializable, Copyable {

    private static final long serialVersionUID = 314572471256608582L;

    /**
     * Tells an EdgeSortOrder whether its attribute is read from the edge's from-vertex, its
     * to-vertex, or the edge itself.
     */
    public enum AttributeSource {
        FROM_VERTEX,
        TO_VERTEX,
        EDGE
    }

    public static class EdgeSortOrder extends FilterCriteria.SortOrder {

        private AttributeSource source;

        /**
         * Leaves source null. It is protected, so code outside the package or subclasses uses the
         * three-argument constructor.
         */
        protected EdgeSortOrder() {
        }

        public EdgeSortOrder(AttributeSource source, Attribute attribute, FilterCriteria.SortOrder.Direction direction) {

            super(attribute, direction);
            // Goes through setSource, so a subclass overriding setSource also sees the
            // constructor's value.
            setSource(source);
        }

        @Override
        public String toString() {
            // Produces, for example, "FROM_VERTEX:" followed by the attribute and the direction,
            // each rendered by its own toString. A null source prints as "null".
            return source + ":" + getAttribute() + ":" + getDirection();
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }

            // The exact class must match, so a plain FilterCriteria.SortOrder never equals an
            // EdgeSortOrder, even with the same attribute and direction.
            if ((obj == null) || (obj.getClass() != this.getClass()))
                return false;

            EdgeSortOrder test = (EdgeSortOrder) obj;

            // Two sort orders are equal only when their sources match and the inherited attribute
            // and direction comparison in super.equals also succeeds.
            return Objects.equals(source, test.source) && super.equals(obj);
        }

        public int hashCode() {
            // Adds the source's hash to the inherited hash, using 0 for a null source, so equal
            // objects keep equal hashes.
            return super.hashCode() + (null == source ? 0 : source.hashCode());
        }

        /**
         * @return the source
         */
        public AttributeSource getSource() {
            return source;
        }

        /**
         * @param source
         *            the source to set
         */
        public void setSource(AttributeSource source) {
            this.source = source;
        }
    }

    public static class Edge implements Serializable, Copyable, Field.Parent, HasIdentity {

        private static final long serialVersionUID = 6356657657505584051L;

        /**
         * Each edge has its own fields and sort orders, in addition to those on its two vertices.
         */
        private String id;
        private List<Ref<Field>> fields = new ArrayList<>();
        private List<EdgeSortOrder> sortOrders = new ArrayList<>();
        private TranslatedString label;
        private Vertex fromVertex;
        private Vertex toVertex;

        @Override
        public Edge copy() {
            Edge copy = new Edge();
            copy.id = id;
            copy.fields = new ArrayList<Ref<Field>>(fields);
            copy.sortOrders = new ArrayList<>(sortOrders);
            copy.label = label;
            copy.fromVertex = (fromVertex == null) ? null : fromVertex.copy();
            copy.toVertex = (toVertex == null) ? null : toVertex.copy();
            return copy;
        }
        
        @Override
        public String getId() {
            return id;
        }

        public void setId( String id ) {
            this.id = id;
        }

        @Override
        public List<Ref<Field>> getFields() {
            return fields;
        }

        /**
         * Returns the live list, so sort orders are added to or removed from it directly.
         */
        public List<EdgeSortOrder> getSortOrders() {
            return sortOrders;
        }

        @Override
        public String defaultDisplayText() {
            return TranslatedString.defaultOf( label );
        }

        public TranslatedString getLabel() {
            return label;
        }

        public void setLabel( TranslatedString label ) {
            this.label = label;
        }

        public Vertex getFromVertex() {
            return fromVertex;
        }

        public void setFromVertex( Vertex fromVertex ) {
            this.fromVertex = fromVertex;
        }

        public Vertex getToVertex() {
            return toVertex;
        }

        public void setToVertex( Vertex toVertex ) {
            this.toVertex = toVertex;
        }

    }

    /**
     * A node of the graph identified only by taskListId; it does not implement HasIdentity, and
     * two vertices are compared by identity.
     */
    public static class Vertex implements Serializable, Copyable, Field.Parent {

        private static final long serialVersionUID = -5820378580809532753L;

        private List<Ref<Field>> fields = new ArrayList<Ref<Field>>();
        private String taskListId;

        @Override
        public Vertex copy() {
            Vertex copy = new Vertex();
            // New list with the same Ref objects; the task list id string is shared.
            copy.fields = new ArrayList<>(fields);
            copy.taskListId = taskListId;
            return copy;
        }
        
        @Override
        public List<Ref<Field>> getFields() {
            return fields;
        }

        public String getTaskListId() {
            return taskListId;
        }

        public void setTaskListId( String taskListId ) {
            this.taskListId = taskListId;
        }
    }

    /**
     * Edges are kept in insertion order, and both lookup methods return matches in that order.
     */
    private List<Edge> edges = new ArrayList<>();

    /**
     * Return the edges flowing out of the specified task list ID
     * 
     * @param taskListId
     * @return Collection of {@link Edge} objects leading out of the task list.
     */
    public Collection<Edge> edgesFromTaskListId( String taskListId ) {
        // Scans every edge and keeps those whose from-vertex task list id equals the argument,
        // collecting them into a new list. taskListId must be non-null and every edge needs a
        // from-vertex, or a NullPointerException is thrown. With edges A→B and A→C, asking for "A"
        // returns both edges in list order.
        return edges.stream()
            .filter( e -> taskListId.equals( e.getFromVertex().getTaskListId() ) )
            .collect( Collectors.toList() );
    }

    /**
     * Return the edges flowing `in` to the specified task list ID
     * 
     * @param taskListId
     * @return Collection of {@link Edge} objects leading into the task list.
     */
    public Collection<Edge> edgesToTaskListId( String taskListId ) {
        // Same scan as edgesFromTaskListId, but it matches on the to-vertex. With edges A→C and
        // B→C, asking for "C" returns both, and every edge must have a to-vertex.
        return edges.stream()
            .filter( e -> taskListId.equals( e.getToVertex().getTaskListId() ) )
            .collect( Collectors.toList() );
    }

    public List<Edge> getEdges() {
        return edges;
    }

    @Override
    public Graph copy() {
        Graph copy = new Graph();
        // Each edge goes through Edge.copy, so the copy's edges and vertices are separate objects
        // from the original's.
        copy.edges = new ArrayList<>();
        edges.forEach( x -> copy.edges.add( x.copy() ) );
        return copy;
    }
}
