/*
 * Uses two small ModelObject types to check the shared Model. merge stores a new uuid and reports
 * add, merges a known uuid into the stored object and reports update, and tells container
 * listeners once per stored class. Listeners may be told on another thread, so events go to a
 * CopyOnWriteArrayList and the checks wait for them. The second test checks that each finder
 * throws EntityNotFoundException when the class, uuid or field value is absent.
 */
package com.galrinia.model;

import static com.galrinia.Screen.waitFor;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * The Model store: merge adds or updates and tells its listeners; the finders throw when nothing is found.
 */
class ModelTest {

    /**
     * Minimal stored type; its label is the field that findByField searches by name.
     */
    public static class Item extends ModelObject {
        private String label = "";

        public Item(String uuid, String label) {
            super(uuid);
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * Never merged in these tests, so the finders have no instances of it.
     */
    public static class Other extends ModelObject {
        public Other(String uuid) {
            super(uuid);
        }
    }

    @Test
    void mergeAddsThenUpdatesAndTellsTheListeners() throws Exception {
        Model model = Model.getInstance();
        List<String> told = new CopyOnWriteArrayList<>();
        model.addContainerListener(cl -> told.add("container " + cl.getSimpleName()));
        model.addListener(Item.class, new ModelListener<Item>() {
            public void add(Item t) {
                told.add("add " + t.getUuid() + " " + t.getLabel());
            }

            public void remove(Item t) {
                told.add("remove " + t.getUuid());
            }

            public void update(Item t) {
                told.add("update " + t.getUuid() + " " + t.getLabel());
            }
        });

        Item first = new Item("a", "one");
        model.merge(first);
        waitFor(() -> told.contains("add a one"));
        // The container listener must be told first, before the add.
        assertEquals("container Item", told.get(0));

        model.merge(new Item("a", "two"));
        waitFor(() -> told.contains("update a two"));
        // A second merge with uuid a keeps the first object and copies the new label into it.
        assertSame(first, model.find(Item.class, "a"));
        assertEquals("two", first.getLabel());

        model.merge(List.of(new Item("b", "three"), new Item("a", "four")));
        waitFor(() -> told.contains("add b three") && told.contains("update a four"));
        // Storing more Items does not tell the container listeners a second time.
        assertEquals(1, told.stream().filter(s -> s.startsWith("container")).count());
        assertEquals(List.of(model.find(Item.class, "b")), model.findByField(Item.class, "label", "three"));

        model.remove(Item.class, first);
        waitFor(() -> told.contains("remove a"));
        assertThrows(EntityNotFoundException.class, () -> model.find(Item.class, "a"));
    }

    @Test
    void theFindersThrowWhenNothingIsFound() throws Exception {
        Model model = Model.getInstance();
        model.merge(new Item("c", "five"));
        assertThrows(EntityNotFoundException.class, () -> model.find(Other.class, "c"));
        assertThrows(EntityNotFoundException.class, () -> model.find(Item.class, "none"));
        assertThrows(EntityNotFoundException.class, () -> model.getAllInstances(Other.class));
        assertThrows(EntityNotFoundException.class, () -> model.getKeys(Other.class));
        assertThrows(EntityNotFoundException.class, () -> model.findByField(Item.class, "label", "six"));
        assertThrows(EntityNotFoundException.class, () -> model.findIncludingProgeny(ModelObject.class, "none"));
        // The Model is shared across tests, so uuid c belongs to this test alone; the search
        // across all ModelObject types finds it once.
        assertEquals(1, model.findIncludingProgeny(ModelObject.class, "c").size());
    }
}
