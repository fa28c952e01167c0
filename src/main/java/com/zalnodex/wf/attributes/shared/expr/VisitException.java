/*
 * Checked exception for visitor failures; when given a SimpleNode it adds the node's starting
 * position to the message.
 */
package com.zalnodex.wf.attributes.shared.expr;

public class VisitException extends Exception {

    private static final long serialVersionUID = -2973583564714114457L;

    public VisitException(String message, Node node) {
        super(wrapMessage(message, node));
    }

    public VisitException(String message, Node node, Throwable cause) {
        super(wrapMessage(message, node), cause);
    }

    private static String wrapMessage(String message, Node node) {
        if (node != null && node instanceof SimpleNode) {
            SimpleNode n = (SimpleNode) node;
            return message + " at line " + n.firstToken.beginLine + ", column " + n.firstToken.beginColumn;
        }
        return message;
    }
}
