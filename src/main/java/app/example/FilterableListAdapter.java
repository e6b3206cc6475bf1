/*
 * Base adapter that keeps a list of items for a list view and filters it by a prefix match on each
 * item's text. Until the first filter runs, items is the only list. The first performFiltering
 * copies it into filteredItems, and from then on filteredItems is the full source while items
 * holds only the last published result. addAll, clear and sort act on whichever list is currently
 * the source, under lock, because filtering runs off the main thread. getCount and getItem read
 * items, so changes made after filtering show only once the filter runs again.
 */
package app.example;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class FilterableListAdapter<T> extends BaseAdapter implements Filterable {
    /**
     * Guards the source list while it is copied or changed, since the Filter's performFiltering
     * runs on a background thread.
     */
    protected final Object lock = new Object();
    protected Context context;
    private List<T> items;
    private boolean notifyOnChange = true;
    private ArrayList<T> filteredItems;
    private ItemFilter filter;

    /**
     * Casts the found view to whatever type the caller assigns it to; a mismatched type fails with
     * ClassCastException at that assignment.
     */
    public <T> T findView(View root, int id) {
        return (T) root.findViewById(id);
    }

    protected FilterableListAdapter(Context context) {
        init(context, new ArrayList<T>());
    }

    private void init(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Clears the source and then adds the new items unless the argument is null, notifying
     * observers after each step.
     */
    public void replaceAll2(List<T> collection) {
        clear();
        if (collection != null) {
            addAll(collection);
        }
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (lock) {
            if (filteredItems != null) {
                filteredItems.addAll(collection);
            } else {
                items.addAll(collection);
            }
        }

        if (notifyOnChange) notifyDataSetChanged();
    }

    public void clear() {
        synchronized (lock) {
            if (filteredItems != null) {
                filteredItems.clear();
            } else {
                items.clear();
            }
        }

        if (notifyOnChange) notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the published list, which after filtering is the filtered result rather than the
        // full source.
        return items.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        notifyOnChange = true;
    }

    public void sort(Comparator<? super T> comparator) {
        synchronized (lock) {
            if (filteredItems != null) {
                Collections.sort(filteredItems, comparator);
            } else {
                Collections.sort(items, comparator);
            }
        }

        if (notifyOnChange) notifyDataSetChanged();
    }

    class ItemFilter extends Filter {

        private ItemFilter() {}

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The first pass snapshots the current items as the lasting source, so later passes
            // start from the full list rather than from the last published result.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<T>(items);
                }
            }
            // An item matches when its lowercased toString starts with the lowercased query or any
            // space-separated word does. For "red apple", the query "app" matches through the
            // second word, while "ple" matches nothing.
            if (constraint != null && constraint.length() != 0) {
                String filterString = constraint.toString().toLowerCase();
                ArrayList<T> itemsList;
                synchronized (lock) {
                    // Works on a snapshot so the lock is not held during the loop and a concurrent
                    // addAll cannot disturb the iteration.
                    itemsList = new ArrayList<T>(filteredItems);
                }
                ArrayList<T> list = new ArrayList<T>();
                for (T item : itemsList) {
                    String contentToFilter = item.toString().toLowerCase();
                    if (contentToFilter.startsWith(filterString)) {
                        list.add(item);
                        continue;
                    }
                    final String[] words = contentToFilter.split(" ");
                    for (String word : words) {
                        if (word.startsWith(filterString)) {
                            list.add(item);
                            break;
                        }
                    }
                }

                results.values = list;
                results.count = list.size();
            } else {
                ArrayList<T> itemsList;
                synchronized (lock) {
                    itemsList = new ArrayList<T>(filteredItems);
                }
                results.values = itemsList;
                results.count = itemsList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            //noinspection unchecked
            items = (List<T>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
