package org.protege.editor.owl.examples.tab;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Panel for a JScrollPane whose width can follow the viewport's, so that wrapping text inside it
 * wraps instead of widening the pane.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

    private static final long serialVersionUID = 4592383520637937394L;

    /**
     * FIT tracks the viewport's size; NONE keeps the panel's preferred size.
     */
    public enum ScrollableSizeHint {
        NONE, FIT
    }

    private ScrollableSizeHint scrollableWidth = ScrollableSizeHint.NONE;

    /**
     * Setter of how the width follows the viewport
     */
    public void setScrollableWidth(ScrollableSizeHint aHint) {
        this.scrollableWidth = aHint;
        revalidate();
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
        return 10;
    }

    /**
     * One visible width or height a block.
     */
    public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
        return orientation == SwingConstants.HORIZONTAL ? visible.width : visible.height;
    }

    public boolean getScrollableTracksViewportWidth() {
        return scrollableWidth == ScrollableSizeHint.FIT;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
