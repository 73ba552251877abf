/*
 * Holds one menu's id, name, label and top flag with its ordered list of items. The list starts
 * null and is created only by the first addItem, so getItems can return null and callers should
 * test hasItems first.
 */
package br.com.elnonix.t2.menu;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu and its items, read from /WEB-INF/menus.xml (XmlMenu) or from tables (TableMenu).
 */
public class Menu {

    private Long id;
    private String name;
    private String label;
    private boolean top;
    private List<MenuItem> items;

    /**
     * An empty list and a null one both count as no items, for example after setItems(null) or
     * before any addItem.
     */
    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    /**
     * Items keep insertion order. Duplicates are not checked, so adding the same item twice lists
     * it twice.
     */
    public void addItem(MenuItem item) {
        if (items == null) {
            items = new ArrayList<MenuItem>();
        }
        items.add(item);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public List<MenuItem> getItems() {
        return items;
    }

    public void setItems(List<MenuItem> items) {
        this.items = items;
    }
}
