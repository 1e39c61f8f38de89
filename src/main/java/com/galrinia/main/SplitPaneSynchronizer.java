package com.galrinia.main;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSplitPane;

/**
 * Keeps the dividers of two split panes at the same location: when one moves, the other follows.
 */
public class SplitPaneSynchronizer implements PropertyChangeListener {
    private final JSplitPane first;
    private final JSplitPane second;

    /**
     * Initializes a new instance of the {@code SplitPaneSynchronizer} class.
     * 
     * @param first
     *            The first split pane.
     * @param second
     *            The second split pane.
     */
    public SplitPaneSynchronizer(JSplitPane first, JSplitPane second) {
        this.first = first;
        this.second = second;
        this.first.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
        this.second.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, this);
    }

    @Override
    public void propertyChange(PropertyChangeEvent e) {
        JSplitPane other = (e.getSource() == this.first) ? this.second : this.first;
        if (other.getDividerLocation() != (Integer) e.getNewValue()) {
            other.setDividerLocation((Integer) e.getNewValue());
        }
    }
}
