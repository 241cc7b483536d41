/*
 * List helpers that take abstract callback objects instead of lambdas. The loops store each
 * element in the object's protected item field and then call condition or run, which read item.
 * find builds on indexOf, and forEach follows the same pattern without stopping early.
 */
package rs.lib.collection;

import java.util.List;

public class CollectionUtil {
    public static abstract class ItemCondition<T> {
        protected T item;

        protected abstract boolean condition();
    }

    public static abstract class ItemCallback<T> {
        protected T item;

        public T getItem() {
            return item;
        }

        public abstract void run();
    }

    /**
     * The first item that meets the condition, or null.
     */
    public static <T> T find(List<T> list, ItemCondition<T> condition) {
        int index = indexOf(list, condition);
        return index == -1 ? null : list.get(index);
    }

    /**
     * The index of the first item that meets the condition, or -1.
     */
    public static <T> int indexOf(List<T> list, ItemCondition<T> condition) {
        for (int i = 0; i < list.size(); i++) {
            // The one item field is overwritten for every element, so a condition object must not
            // serve two searches at once; after a search it still holds the last tested element.
            condition.item = list.get(i);
            if (condition.condition()) {
                return i;
            }
        }
        return -1;
    }

    public static <T> void forEach(List<T> list, ItemCallback<T> callback) {
        for (int i = 0; i < list.size(); i++) {
            callback.item = list.get(i);
            callback.run();
        }
    }
}
