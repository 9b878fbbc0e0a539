/*
 * Counts how many times each id has been selected and limits the total of all counts to 9. The
 * counts live in one lazily created shared instance. increment and decrement adjust one id's
 * count, and a count that falls to zero removes the id. isSelected is therefore true exactly while
 * its count is at least one, and getCount gives 0 for an absent id.
 */
package org.obvivex.lib.sysphotoselector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class SelectionManager {
    private static SelectionManager instance;

    private SelectionManager() {

    }

    public synchronized static SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    private HashMap<String, Integer> counts = new HashMap<>();
    private int limit = 9;

    public void increment(String id) {
        if (counts.containsKey(id)) {
            Integer count = counts.get(id);
            count = count.intValue() + 1;
            counts.put(id, count);
        } else {
            counts.put(id, 1);
        }
    }

    /**
     * Sums every id's count and tests the sum against limit. E.g. counts a=3 and b=5 sum to 8,
     * giving true; one more increment makes 9, giving false.
     */
    public boolean isUnderLimit() {
        boolean result = false;
        int sum = 0;
        Iterator entries = counts.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            sum += (Integer.valueOf(String.valueOf(entry.getValue())));
        }
        if (sum < limit) {
            result = true;
        }
        return result;
    }

    public int getCount(String id) {
        if (isSelected(id)) {
            return counts.get(id);
        } else {
            return 0;
        }
    }

    public boolean isSelected(String id) {
        return counts.containsKey(id);
    }

    public void clear() {
        counts.clear();
    }

    public void decrement(String id) {
        if (counts.containsKey(id)) {
            Integer count = counts.get(id);
            count--;
            if (count <= 0) {
                counts.remove(id);
            } else {
                counts.put(id, count);
            }
        }
    }
}
