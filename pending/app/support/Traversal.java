/*
 * Walks depth-first from each start node, sharing one VisitedSet across all starts, then returns
 * whatever the visitor has accumulated.
 */
package app.support;

import java.util.Collection;

/**
 * Utility for depth-first traversal.
 */
public abstract class Traversal {

    public static Object traverse(Collection startNodes, DfsVisitor visitor, Successors successors) {
        VisitedSet visited = new VisitedSet();
        for (Object current: startNodes) {
            doDfs(current, visitor, successors, visited);
        }
        return visitor.getResult();
    }

    public static void doDfs(Object current, DfsVisitor visitor, Successors successors, VisitedSet visited) {
        if (current == null)
            throw Preconditions2.nullArgument("current", "X.2pu", "doDfs");

        // The node is added before shouldVisit runs, so a rejected node stays marked and is never
        // asked again, and cycles terminate.
        if (visited.visited.add(current) && visitor.shouldVisit(current)) {
            for (Object successor: successors.successorsOf(current)) {
                doDfs(successor, visitor, successors, visited);
            }
            visitor.onExit(current);
        }
    }

}
