/*
 * Rewrites the buffered elements so that an unchanged space between two changed neighbours becomes
 * an A space followed by a B space, both holding the original space value. Elements are copied in
 * order into a new list that then replaces the buffer.
 */
package com.lorsatia.pipe.filters.dx2.wbw.v62;

import com.lorsatia.pipe.filters.dx2.Delta;
import com.lorsatia.pipe.filters.dx2.wbw.DeltaSpaceElement;
import com.lorsatia.pipe.filters.dx2.wbw.WordBufferingFilter;
import com.lorsatia.pipe.filters.dx2.wbw.WordByWordElement;

import java.util.ArrayList;
import java.util.List;

public class WordSpaceFixup62 extends WordBufferingFilter {

	protected void processBuffer() {
		List<WordByWordElement> temp = new ArrayList<WordByWordElement>();
		for (int i = 0; i < this.bufferSize(); i++) {
			WordByWordElement el = this.get(i);
			if (el instanceof DeltaSpaceElement
					&& el.getDelta().equals(
							Delta.DELTA_UNCHANGED)) {
				// Neighbours are read from the original buffer, not from the growing list, so an
				// earlier split does not affect later checks.
				boolean deltaBefore = false, deltaAfter = false;
				if (i > 0) {
					deltaBefore = !this.get(i - 1).getDelta().equals(
							Delta.DELTA_UNCHANGED);

				}
				// At either end of the buffer the missing neighbour counts as unchanged, so an
				// edge space is never split.
				if (i < this.bufferSize() - 1) {
					deltaAfter = !this.get(i + 1).getDelta().equals(
							Delta.DELTA_UNCHANGED);
				}

				// an unchanged space between two changes is split into an A and a B space
				if (deltaBefore && deltaAfter) {
					DeltaSpaceElement aElement =
						new DeltaSpaceElement(Delta.DELTA_A);
					aElement.setAValue(el.getUnchangedValue());
					temp.add(aElement);
					DeltaSpaceElement bElement =
						new DeltaSpaceElement(Delta.DELTA_B);
					bElement.setBValue(el.getUnchangedValue());
					temp.add(bElement);
				} else {
					temp.add(el);
				}
			} else {
				temp.add(el);
			}
		}
		this.setBuffer(temp);
	}
}
