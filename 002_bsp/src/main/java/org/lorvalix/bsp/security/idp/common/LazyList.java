/*
 * A List that puts off allocating storage. It starts with an immutable empty list and holds an
 * immutable single-element list after the first add. It copies into an ArrayList only when a later
 * change needs one. Most mutators replace the delegate through buildList before acting, and reads
 * forward to whatever the delegate currently holds.
 */
package org.lorvalix.bsp.security.idp.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 懒加载list类
 *
 */
public class LazyList<ElementType> implements List<ElementType>,Serializable{

    private static final long serialVersionUID = -7741904523916701817L;
    
    /**
     * Shared immutable empty list until the first change. While it is not an ArrayList it must be
     * reassigned, never mutated in place.
     */
    private List<ElementType> delegate = Collections.emptyList();

    public boolean add(ElementType e) {
        // An empty list keeps the element in an immutable singleton, so add(a) gives [a]. A second
        // add(b) falls through, copies [a] into an ArrayList and appends b, giving [a, b].
        if(delegate.isEmpty()){
            delegate = Collections.singletonList(e);
            return true;
        }
        delegate = buildList();
        return delegate.add(e);
    }

    public void add(int index, ElementType e) {
        delegate = buildList();
        delegate.add(index, e);
    }

    public boolean addAll(Collection<? extends ElementType> c) {
        // Null or empty input returns false early, so no ArrayList is allocated.
        if(c == null || c.isEmpty()){
            return false;
        }
        delegate = buildList();
        return delegate.addAll(c);
    }

    public boolean addAll(int index, Collection<? extends ElementType> c) {
        if(c == null || c.isEmpty()){
            return false;
        }
        delegate = buildList();
        return delegate.addAll(index, c);
    }

    public void clear() {
        // Resets to the shared empty list and drops any ArrayList, so the next add starts again
        // with a singleton.
        delegate = Collections.emptyList();
    }

    public boolean contains(Object o) {
        return delegate.contains(o);
    }

    public boolean containsAll(Collection<?> c) {
        return delegate.containsAll(c);
    }

    public ElementType get(int index) {
        return delegate.get(index);
    }

    public int indexOf(Object o) {
        return delegate.indexOf(o);
    }

    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    /**
     * Iterators and subList come straight from the current delegate. While it is the empty or
     * singleton list, changes made through them throw UnsupportedOperationException.
     */
    public Iterator<ElementType> iterator() {
        return delegate.iterator();
    }

    public int lastIndexOf(Object o) {
        return delegate.lastIndexOf(o);
    }

    public ListIterator<ElementType> listIterator() {
        return delegate.listIterator();
    }

    public ListIterator<ElementType> listIterator(int index) {
        return delegate.listIterator(index);
    }

    public boolean remove(Object o) {
        delegate = buildList();
        return delegate.remove(o);
    }

    public ElementType remove(int index) {
        delegate = buildList();
        return delegate.remove(index);
    }

    public boolean removeAll(Collection<?> c) {
        if(c == null || c.isEmpty()){
            return false;
        }
        delegate = buildList();
        return delegate.removeAll(c);
    }

    public boolean retainAll(Collection<?> c) {
       delegate = buildList();
       return delegate.retainAll(c);
    }

    public ElementType set(int index, ElementType element) {
        delegate = buildList();
        return delegate.set(index, element);
    }

    public int size() {
        return delegate.size();
    }

    public List<ElementType> subList(int fromIndex, int toIndex) {
        return delegate.subList(fromIndex, toIndex);
    }

    public Object[] toArray() {
        return delegate.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return delegate.toArray(a);
    }
    
    /**
     * Copies at most once. After the first copy the delegate is an ArrayList and is returned as it
     * is, so later mutators work in place.
     */
    protected List<ElementType> buildList(){
        if (delegate instanceof ArrayList) {
            return delegate;
        }else{
            return new ArrayList<ElementType>(delegate);
        }
    }

}
