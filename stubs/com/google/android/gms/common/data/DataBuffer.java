// Stand-in for Google Play services' DataBuffer: a list of results that the caller releases.
package com.google.android.gms.common.data;

import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Iterable<T> {
    private final List<T> items;

    public DataBuffer(List<T> items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public T get(int position) {
        return items.get(position);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }

    public void release() {
    }

    public void close() {
    }
}
