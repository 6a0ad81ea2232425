// Stand-in for a scene visitor.
package scene;

import java.util.List;

public interface Visitor {
    void visitElement(SceneElement element);

    void visitPointer(Pointer pointer);

    void visitSelection(selection.Selection selection);

    void visitGesture(Gesture gesture);

    void visitList(List list);
}
