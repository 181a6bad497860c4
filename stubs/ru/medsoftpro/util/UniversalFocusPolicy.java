/*
 * Stand-in for the maker's helper library (ru.medsoftpro.util.UniversalFocusPolicy): moves the
 * focus through the given components in array order, skipping those that cannot take it.
 */
package ru.medsoftpro.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;

public class UniversalFocusPolicy extends FocusTraversalPolicy {

    private Component[] components = new Component[0];

    public void setComponents(Component[] components) {
        this.components = components;
    }

    private int indexOf(Component component) {
        for (int i = 0; i < components.length; i++) {
            if (components[i] == component) {
                return i;
            }
        }
        return -1;
    }

    /** The next usable component after index from, going by step (1 or -1) and wrapping round. */
    private Component find(int from, int step) {
        for (int n = 1; n <= components.length; n++) {
            Component c = components[Math.floorMod(from + n * step, components.length)];
            if (c.isEnabled() && c.isShowing() && c.isFocusable()) {
                return c;
            }
        }
        return null;
    }

    @Override
    public Component getComponentAfter(Container root, Component component) {
        return find(indexOf(component), 1);
    }

    @Override
    public Component getComponentBefore(Container root, Component component) {
        int index = indexOf(component);
        return find(index == -1 ? 0 : index, -1);
    }

    @Override
    public Component getFirstComponent(Container root) {
        return find(-1, 1);
    }

    @Override
    public Component getLastComponent(Container root) {
        return find(components.length, -1);
    }

    @Override
    public Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }
}
