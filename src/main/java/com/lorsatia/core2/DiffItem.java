/*
 * Contract for one diff item: whether it is empty, deleted or inserted, its value and raw value,
 * resolution against another item, and equality.
 */
package com.lorsatia.core2;

public interface DiffItem {
	public static final int KIND_ONE = 1;
	public static final int KIND_TWO = 2;
	
	public boolean isEmpty();
	public boolean isDeleted();
	public boolean isInserted();
	
	public String getValue();
	public String getRawValue();
	public String resolve(DiffItem otherItem);
	boolean equalsItem(DiffItem diffItem);
	
}
