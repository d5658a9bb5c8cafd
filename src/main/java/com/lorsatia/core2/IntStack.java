/*
 * A growable stack of primitive ints backed by an array that starts at 100 slots and doubles when
 * full. Pop, peek and setTop do no bounds checks, so callers test isNotEmpty or hasAtLeastTwo
 * first.
 */
package com.lorsatia.core2;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class IntStack {

	private int[] items;
	private int size = 0;

	public int getSize() {
		return size;
	}

	public IntStack() {
		items = new int[100];
	}

	public void push(int value) {
		// The 101st push grows the array from 100 to 200 and copies the 100 existing values.
		if (size + 1 > items.length) {
			int[] oldItems = items;
			items = new int[items.length * 2];
			System.arraycopy(oldItems, 0, items, 0, size);
		}
		items[size++] = value;
	}

	public int pop() {
		return items[--size];
	}

	public boolean isNotEmpty() {
		return size >= 1;
	}
	public boolean hasAtLeastTwo() {
		return size >= 2;
	}

	public int peek() {
		return items[size - 1];
	}

	public int peekSecond() {
		return items[size - 2];
	}

	public void setTop(int value) {
		items[size - 1] = value;
	}

	/**
	 * Copies the values bottom to top into a new list, so later pushes and pops do not affect the
	 * iterator.
	 */
	public ListIterator<Integer> snapshotIterator() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i=0;i<size;i++) list.add(new Integer(items[i]));
		return list.listIterator();
	}

}
