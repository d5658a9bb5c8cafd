package com.lorsatia.core2;

import com.lorsatia.api.AddRemoveKeyingException;
import com.lorsatia.api.DeletedSubtreeMismatchException;
import com.lorsatia.api.LorsaTiaProcessingException;
import com.lorsatia.api.KeylessOrderlessModifyException;
import com.lorsatia.api.OrderlessDeltaMismatchException;
import com.lorsatia.api.UnorderedDuplicateKeysException;
import com.lorsatia.api.UnorderedElementContainingPCDATAException;
import com.lorsatia.timing.ProfileKey;
import com.lorsatia.timing.TimerRegistry;
import com.lorsatia.core.tree.ChangeApplier;
import com.lorsatia.core.tree.UnorderedMerger;

import java.util.Iterator;
import java.util.List;

/**
 * Compares and merges the child lists of sections, pairing children by key
 * or by content.
 */
public class TreeComparator {

	// checks that keyed children are unique and combines each child;
	// fails if the number of children differs from the section's end
	public static void mergeChildren(ComparisonConfig comparisonConfig, Section section)
			throws LorsaTiaProcessingException {

		List<Section> listA = section.getChildren();

		for (int i = 0; i < listA.size(); i++) {
			Section child = listA.get(i);
			ElementNode entry = child.findEntry(strings[19]);

			if (entry != null
					&& section.compareWith(entry.getId(), child.getValue2()) != i) {
				Section child2 = listA.get(section.compareWith(
						entry.getId(), child.getValue2()));
				UnorderedDuplicateKeysException e = new UnorderedDuplicateKeysException(
						section.getLocalName(), entry.getId(), child.resolve(child),
						child2.resolve(child2));
				comparisonConfig.getErrorListener().fatalError(e);
				throw e;
			}

			NodeCombiner.combineChildren(comparisonConfig, child);
		}

		if (listA.size() != section.getEnd()) {
			UnorderedElementContainingPCDATAException e = new UnorderedElementContainingPCDATAException(
					section.getLocalName());
			comparisonConfig.getErrorListener().fatalError(e);
			throw e;
		}
	}

	// each child item of the first section has to be matched by a distinct
	// child item of the second section
	public static boolean childrenMatch(boolean allowMismatch, boolean ignoreSwitches,
			boolean ignoreMove, Section leftSection, Section rightSection, HeartbeatTimer heartbeatTimer) {

		if (heartbeatTimer != null) {
			heartbeatTimer.beatIfDue();
		}

		// the attributes must match before the children are compared
		if (!AttributeCombiner.attributesEqual(allowMismatch, ignoreSwitches, ignoreMove,
				leftSection, rightSection)) {
			return false;
		}

		List<DiffItem> listA = leftSection.collectItems(allowMismatch);
		List<DiffItem> listB = rightSection.collectItems(allowMismatch);

		// check if there are the same number of items in both lists
		if (listA.size() != listB.size()) {
			return false;
		}

		// for each item in the first list
		// check if there is a matching item in the second list
		for (DiffItem rItem : listA) {
			boolean found = false;
			Iterator<DiffItem> iterator = listB.iterator();
			while (!found && iterator.hasNext()) {
				DiffItem lItem = iterator.next();
				found = NodeCombiner.sectionsMatch(allowMismatch, ignoreSwitches, false,
						rItem, lItem, heartbeatTimer);
				if (found) {
					// a matched item cannot be matched again
					iterator.remove();
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	// merges the children of two sections into the writer
	public static void mergeNodes(ComparisonConfig comparisonConfig, Section leftSection,
			Section rightSection, ResultWriter writer, HeartbeatTimer hbt)
			throws LorsaTiaProcessingException {

		if (comparisonConfig.getContentHandler().getOptions().useContentAnalysis) {
			UnorderedMerger.merge(comparisonConfig, leftSection, rightSection, writer, hbt);
			return;
		}

		mergeNodesInner(comparisonConfig, leftSection, rightSection, writer, hbt);
	}

	public static void mergeNodesInner(ComparisonConfig comparisonConfig,
			Section leftSection, Section rightSection, ResultWriter writer,
			HeartbeatTimer hbt) throws LorsaTiaProcessingException {

		if (hbt != null) {
			hbt.beatIfDue();
		}

		TimerRegistry.NOOP.start(strings[8], ProfileKey.ELAPSED_ACCUMULATOR);
		writer.startElementFrom(leftSection);
		TimerRegistry.NOOP.start(strings[7], ProfileKey.ELAPSED_ACCUMULATOR);

		if (comparisonConfig.contentHandler.isFullDiff()) {
			writer.setDeltaValue(strings[13]);
			if (!comparisonConfig.contentHandler.keepUnchanged()) {
				writer.addAttribute(strings[2], strings[3]);
			}
		} else {
			writer.setDeltaValue(strings[0]);
		}

		assert leftSection.isOptional() == rightSection.isOptional();
		if (leftSection.isOptional()) {
			writer.swapAt(((Indexed) leftSection).getIndex2(),
					((Indexed) rightSection).getIndex2());
		}

		if (AttributeCombiner.attributesEqual(false, false, false, leftSection,
				rightSection)) {
			if (comparisonConfig.contentHandler.keepUnchanged()) {
				AttributeCombiner.reportAttributes(leftSection, writer);
			} else {
				ElementNode keyEntry = leftSection.findEntry(strings[19]);
				if (keyEntry != null) {
					writer.addAttributeFrom(keyEntry);
				}
			}
		} else {
			AttributeCombiner.reportDifferences(comparisonConfig, leftSection,
					rightSection, writer);
		}
		TimerRegistry.NOOP.stop(strings[7]);

		List<Section> listA = leftSection.getChildren();
		List<Section> listB = rightSection.getChildren();
		DiffMarker mode = comparisonConfig.getContentHandler().getMode();

		if (mode.isFlagged()) {
			loop1: for (int i = 0; i < listA.size(); i++) {
				Section leftChild = listA.get(i);
				if (leftChild.hasName(strings[19])) {
					TimerRegistry.NOOP.start(strings[17],
							ProfileKey.ELAPSED_ACCUMULATOR);
					int idx = rightSection.compareWith(leftChild.findEntry(strings[19]).getId(),
							leftChild.getValue2());
					if (idx != -1) {
						Section rightChild = listB.get(idx);
						// found a match by key, so check whether they
						// match completely
						if (NodeCombiner.sectionsMatch(false, false, false,
								leftChild, rightChild, hbt)) {
							TimerRegistry.NOOP.start(strings[9],
									ProfileKey.ELAPSED_ACCUMULATOR);
							if (comparisonConfig.contentHandler.keepUnchanged()) {
								writer.insertNodeAt(0, leftChild);
							}
							TimerRegistry.NOOP.stop(strings[9]);
						} else {
							// the keyed sections differ, so merge their
							// children
							TimerRegistry.NOOP.start(strings[11],
									ProfileKey.ELAPSED_ACCUMULATOR);
							NodeCombiner.combineNodes(comparisonConfig, leftChild, rightChild, writer,
									hbt);
							TimerRegistry.NOOP.stop(strings[11]);
						}
						// paired children are not written again later on
						listA.set(i, null);
						listB.set(idx, null);
					} else {
						TimerRegistry.NOOP.start(strings[18],
								ProfileKey.ELAPSED_ACCUMULATOR);
						if (mode == DiffMarker.ADDED) {
							writer.replaceNodeAt(0, leftChild);
						}
						TimerRegistry.NOOP.stop(strings[18]);
					}
					TimerRegistry.NOOP.stop(strings[17]);
					continue loop1;
				}

				// find a match for the element by content
				TimerRegistry.NOOP.start(strings[12],
						ProfileKey.ELAPSED_ACCUMULATOR);

				boolean match = false;
                for (int j = 0; !match && j < listB.size(); j++) {
                    Section rightChild = listB.get(j);

                    if (rightChild == null) {
                        continue;
                    }

                    // if sections are plausibly matching try to see if they
                    // actually match
                    if (leftChild.equalsItem(rightChild)) {
                        TimerRegistry.NOOP.start(strings[6],
                                ProfileKey.ELAPSED_ACCUMULATOR);
                        match = NodeCombiner.sectionsMatch(true, OutputOptions.isVerbose(),
                                false, leftChild, rightChild, hbt);
                        TimerRegistry.NOOP.stop(strings[6]);

                        if (match) {
                            listA.set(i, null);
                            listB.set(j, null);
                            // if any part of the section is a mismatch
                            // then combine the sections
                            TimerRegistry.NOOP.start(strings[6],
                                    ProfileKey.ELAPSED_ACCUMULATOR);
                            boolean same = NodeCombiner.sectionsMatch(false, false, false,
                                    leftChild, rightChild, hbt);
                            TimerRegistry.NOOP.stop(strings[6]);
                            if (!same) {
                                TimerRegistry.NOOP.start(strings[11],
                                        ProfileKey.ELAPSED_ACCUMULATOR);
                                NodeCombiner.combineNodes(comparisonConfig, leftChild, rightChild, writer, hbt);
                                TimerRegistry.NOOP.stop(strings[11]);
                            } else {
                                TimerRegistry.NOOP.start(strings[9],
                                        ProfileKey.ELAPSED_ACCUMULATOR);
                                if (comparisonConfig.contentHandler.keepUnchanged()) {
                                    writer.insertNodeAt(0, leftChild);
                                }
                                TimerRegistry.NOOP.stop(strings[9]);
                            }
                        }
                    }
                }

				TimerRegistry.NOOP.start(strings[18], ProfileKey.ELAPSED_ACCUMULATOR);
				if (!match
						&& mode == DiffMarker.ADDED) {
					writer.replaceNodeAt(0, leftChild);
				}
				TimerRegistry.NOOP.stop(strings[18]);
				TimerRegistry.NOOP.stop(strings[12]);
			}

			// show the remaining elements
			TimerRegistry.NOOP.start(strings[18], ProfileKey.ELAPSED_ACCUMULATOR);
			if (mode == DiffMarker.REMOVED) {
				Iterator<Section> iterator = listA.iterator();
				while (iterator.hasNext()) {
					Section leftItem = iterator.next();

					if (leftItem != null) {
						writer.replaceNodeAt(0, leftItem);
					}
				}
			}

			Iterator<Section> iterator = listB.iterator();
			while (iterator.hasNext()) {
				Section rightItem = iterator.next();

				if (rightItem != null) {
					writer.addNodeAt(1, rightItem);
				}
			}

			TimerRegistry.NOOP.stop(strings[18]);
			writer.finish();
		} else {

			// check each of the items in B against each of those in A
			loop1: for (int i = 0; i < listB.size(); i++) {
				Section rightChild = listB.get(i);

				if (rightChild.hasName(strings[19])) {
					int idx = leftSection.compareWith(
							rightChild.findEntry(strings[19])
									.getId(), rightChild.getValue2());
					if (idx != -1) {
						// found a match by key, so check whether they
						// match completely
						Section leftChild = listA.get(idx);
						if (NodeCombiner.sectionsMatch(false, false, false, leftChild,
								rightChild, hbt)) {
							if (comparisonConfig.contentHandler.keepUnchanged()) {
								writer.insertNodeAt(1, rightChild);
							}
						} else {
							// the keyed sections differ, so merge their
							// children
							NodeCombiner.combineNodes(comparisonConfig, leftChild, rightChild, writer,
									hbt);
						}
						listB.set(i, null);
						listA.set(idx, null);

						continue loop1;
					} else {
						if (mode == DiffMarker.MODIFIED) {
							writer.addNodeAt(1, rightChild);
						}

						continue loop1;
					}
				}

				// use match by content to find matches
				boolean match = false;
                for (int j = 0; !match && j < listA.size(); j++) {
                    Section leftChild = listA.get(j);
                    if (leftChild == null) {
                        continue;
                    }

                    if (rightChild.equalsItem(leftChild)
                            && NodeCombiner.sectionsMatch(true, OutputOptions.isVerbose(), false,
                                    leftChild, rightChild, hbt)) {
                        match = true;
                        listB.set(i, null);
                        listA.set(j, null);
                        // if any part of the section is a mismatch
                        // then combine the sections
                        if (!NodeCombiner.sectionsMatch(false, false, false, leftChild, rightChild, hbt)) {
                            NodeCombiner.combineNodes(comparisonConfig, leftChild, rightChild, writer, hbt);
                        } else if (comparisonConfig.contentHandler.keepUnchanged()) {
                            writer.insertNodeAt(1, rightChild);
                        }
                    }
                }

				if (!match
						&& mode == DiffMarker.MODIFIED) {
					writer.addNodeAt(1, rightChild);
				}
			}

			if (mode == DiffMarker.UNCHANGED) {
				// show the remaining elements
				Iterator<Section> iterator = listB.iterator();

				while (iterator.hasNext()) {
					Section rightItem = iterator.next();

					if (rightItem != null) {
						writer.addNodeAt(1, rightItem);
					}
				}
			}

			// show the remaining elements
			Iterator<Section> iterator = listA.iterator();

			while (iterator.hasNext()) {
				Section leftItem = iterator.next();

				if (leftItem != null) {
					writer.replaceNodeAt(0, leftItem);
				}
			}

			writer.finish();
		}
		TimerRegistry.NOOP.stop(strings[8]);
	}

	// merges a section with the corresponding section of an orderless delta
	public static void mergeOrderless(ComparisonConfig comparisonConfig, Section targetSection,
			Section changeSection, boolean leftMatches, ResultWriter writer)
			throws LorsaTiaProcessingException {
		if (hasDeltaMarker(changeSection)) {
			ChangeApplier.mergeNodes(comparisonConfig, targetSection, changeSection,
					leftMatches, writer);
		} else {
			mergeOrderlessInner(comparisonConfig, targetSection, changeSection,
					leftMatches, writer);
		}
	}

	private static void mergeOrderlessInner(ComparisonConfig comparisonConfig,
			Section targetSection, Section changeSection, boolean leftMatches,
			ResultWriter writer) throws LorsaTiaProcessingException {
		targetSection.reset();
		changeSection.reset();
		writer.clear();

		writer.startElementFrom(targetSection);
		AttributeCombiner.combineAttributes(comparisonConfig, targetSection,
				changeSection, leftMatches, writer);

		List<Section> targetList = targetSection.getChildren();
		List<Section> changeList = changeSection.getChildren();

		// if no changes are supplied then directly insert the target elements
		if (changeList.size() == 0) {
			Iterator<Section> targetIter = targetList.iterator();

			while (targetIter.hasNext()) {
				writer.insertNode(0, targetIter.next());
			}
		} else {
			for (int i = 0; i < changeList.size(); i++) {
				Section changeSect = changeList.get(i);

				ElementNode class_item = changeSect.findEntry(strings[16]);
				ElementNode targetKey = changeSect.findEntry(strings[19]);

				Section targetSect = null;
				int targetIndex = -1;
				if (targetKey != null) {
					targetIndex = targetSection.compareWith(targetKey.getId(),
							changeSect.getValue2());
				}

				if (targetIndex != -1) {
					targetSect = targetList.get(targetIndex);
				}

				if (class_item.getId()
						.equals(leftMatches ? strings[1] : strings[14])) {
					// the change must not collide with a keyed target child
					if (targetKey != null && targetSect != null) {
						AddRemoveKeyingException ex = new AddRemoveKeyingException(
								changeSect, targetSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}
					writer.insertNode(1, changeSect);
				} else if (class_item.getId().equals(strings[4])) {
					if (targetKey == null) {
						KeylessOrderlessModifyException ex = new KeylessOrderlessModifyException(
								changeSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}

					if (targetSect != null) {
						Combiner.combineContent(comparisonConfig, targetSect,
								changeSect, leftMatches, writer);
						targetList.set(targetIndex, null);
					} else {
						OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
								changeSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}
				} else if (class_item.getId().equals(strings[0])) {
					if (targetKey == null) {
						KeylessOrderlessModifyException ex = new KeylessOrderlessModifyException(
								changeSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}

					// if the sections match on key then merge them
					if (targetSect != null) {
						// depth first merge
						mergeOrderless(comparisonConfig, targetSect, changeSect,
								leftMatches, writer);
						targetList.set(targetIndex, null);
					} else {
						OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
								changeSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}
				} else if (class_item.getId()
						.equals(leftMatches ? strings[14] : strings[1])) {
					if (targetKey != null) {
						if (targetSect == null) {
							OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
									changeSect);
							comparisonConfig.getErrorListener().fatalError(ex);
							throw ex;
						}
						if (!NodeCombiner.sectionsMatch(false, false, true, targetSect,
								changeSect, null)) {
							DeletedSubtreeMismatchException ex = new DeletedSubtreeMismatchException(
									changeSect, targetSect);
							comparisonConfig.getErrorListener().fatalError(ex);
							throw ex;
						}
						targetList.set(targetIndex, null);
					} else {
						// without a key the target child is found by content
						boolean found = false;
						int j = 0;
						while (!found && j < targetList.size()) {
							Section match = targetList.get(j);
							if (match != null) {
								found = NodeCombiner.sectionsMatch(false, false,
										true, match, changeSect, null);
							}
							if (!found) {
								j++;
							}
						}
						if (found) {
							targetList.set(j, null);
						} else {
							OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
									changeSect);
							comparisonConfig.getErrorListener().fatalError(ex);
							throw ex;
						}
					}
				}
			}

			// any remaining items have no pairing term in the delta
			// and can be written out directly
			Iterator<Section> leftSectIt = targetList.iterator();

			while (leftSectIt.hasNext()) {
				Section leftSect = leftSectIt.next();

				if (leftSect != null) {
					writer.insertNode(0, leftSect);
				}
			}
		}

		writer.finish();

		targetSection.normalize();
		changeSection.normalize();
	}

	// merges a section with the corresponding section of a keyless delta
	public static void mergeKeyless(ComparisonConfig comparisonConfig, Section source,
			Section delta, boolean flag, ResultWriter writer)
			throws LorsaTiaProcessingException {
		if (hasDeltaMarker(delta)) {
			ChangeApplier.mergeNodesByValue(comparisonConfig, source, delta, flag, writer);
		} else {
			mergeKeylessInner(comparisonConfig, source, delta, flag, writer);
		}
	}

	private static boolean hasDeltaMarker(Section section) {
		return section.getChildren().stream().filter(child ->
			child.hasName(strings[5]))
				.findFirst().isPresent();
	}

	private static void mergeKeylessInner(ComparisonConfig comparisonConfig, Section output,
			Section delta, boolean flag, ResultWriter writer)
			throws LorsaTiaProcessingException {
		output.reset();
		delta.reset();
		writer.clear();

		writer.startElementFrom(output);
		AttributeCombiner.combineChildAttributes(comparisonConfig, output, delta, flag, writer);

		List<Section> leftSects = output.getChildren();
		List<Section> rightSects = delta.getChildren();

		// if no changes are supplied then directly insert the output elements
		if (rightSects.size() == 0) {
			Iterator<Section> leftSectIt = leftSects.iterator();

			while (leftSectIt.hasNext()) {
				writer.insertNode(0, leftSectIt.next());
			}
		} else {
			for (int i = 0; i < rightSects.size(); i++) {
				Section rightSect = rightSects.get(i);

				ElementNode class_item = rightSect.findEntry(strings[10]);
				ElementNode subclass_item = rightSect.findEntry(strings[2]);
				ElementNode key = rightSect.findEntry(strings[19]);

				Section leftSect = null;
				int targetIndex = -1;
				if (key != null) {
					targetIndex = output.compareWith(key.getId(),
							rightSect.getValue2());
				}

				if (targetIndex != -1) {
					leftSect = leftSects.get(targetIndex);
				}

				// children with this value are skipped
				if (rightSect.getValue2().equals(strings[15])) {
					continue;
				}

				if (class_item.getId().equals(flag ? "B" : "A")) {
					// the change must not collide with a keyed output child
					if (key != null && leftSect != null) {
						AddRemoveKeyingException ex = new AddRemoveKeyingException(
								rightSect, leftSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}
					writer.insertNode(1, rightSect);
				} else if (class_item.getId().equals(strings[13]) && subclass_item != null
						&& subclass_item.getId().equals(strings[3])) {
					if (key == null) {
						KeylessOrderlessModifyException ex = new KeylessOrderlessModifyException(
								rightSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}

					if (leftSect != null) {
						// depth first merge
						mergeKeyless(comparisonConfig, leftSect, rightSect,
								flag, writer);
						leftSects.set(targetIndex, null);
					} else {
						OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
								rightSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}
				} else if (class_item.getId().equals(strings[13])) {
					if (key == null) {
						KeylessOrderlessModifyException ex = new KeylessOrderlessModifyException(
								rightSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}

					if (leftSect != null) {
						Combiner.combineSequence(comparisonConfig,
								leftSect, rightSect, flag, writer);
						leftSects.set(targetIndex, null);
					} else {
						OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
								rightSect);
						comparisonConfig.getErrorListener().fatalError(ex);
						throw ex;
					}
				} else if (class_item.getId().equals(flag ? "A" : "B")) {
					if (key != null) {
						if (leftSect == null) {
							OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
									rightSect);
							comparisonConfig.getErrorListener().fatalError(ex);
							throw ex;
						}
						if (!NodeCombiner.sectionsMatch(false, false, true, leftSect,
								rightSect, null)) {
							DeletedSubtreeMismatchException ex = new DeletedSubtreeMismatchException(
									rightSect, leftSect);
							comparisonConfig.getErrorListener().fatalError(ex);
							throw ex;
						}
						leftSects.set(targetIndex, null);
					} else {
						// without a key the output child is found by content
						boolean found = false;
						int j = 0;
						while (!found && j < leftSects.size()) {
							Section leftItem = leftSects.get(j);
							if (leftItem != null) {
								found = NodeCombiner.sectionsMatch(false, false,
										true, leftItem, rightSect, null);
							}
							if (!found) {
								j++;
							}
						}
						if (found) {
							leftSects.set(j, null);
						} else {
							OrderlessDeltaMismatchException ex = new OrderlessDeltaMismatchException(
									rightSect);
							comparisonConfig.getErrorListener().fatalError(ex);
							throw ex;
						}
					}
				}
			}

			// any remaining items have no pairing term in the delta
			// and can be written out directly
			Iterator<Section> leftSectIt = leftSects.iterator();

			while (leftSectIt.hasNext()) {
				Section leftSect = leftSectIt.next();

				if (leftSect != null) {
					writer.insertNode(0, leftSect);
				}
			}
		}

		writer.finish();

		output.normalize();
		delta.normalize();
	}

	private static LorsaTiaProcessingException passThrough(LorsaTiaProcessingException e) {
		return e;
	}

	private static char[] toXorChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2) cs[0] ^= 'b';
		return cs;
	}

	private static String xorDecode(int seed, char[] chars) {
		int length = chars.length;
		int index = 0;
		while (length > index) {
			int mask;
			switch (index % 7) {

				case 0: {
					mask = 251;
					break;
				}

				case 1: {
					mask = 82;
					break;
				}

				case 2: {
					mask = 199;
					break;
				}

				case 3: {
					mask = 14;
					break;
				}

				case 4: {
					mask = 201;
					break;
				}

				case 5: {
					mask = 141;
					break;
				}

				default: {
					mask = 98;
				}
			}

			chars[index] = (char) (chars[index] ^ (seed ^ mask));
			index += 1;
		}

		return (new String(chars)).intern();
	}

	private final static String[] strings;

	// decodes the string table from two encoded tables
	static {
		String[] decoded = new String[20];
		int count = 0;
		String encoded = "\u00f1C\u00d7\u0003\u00d2\u0097o\u00e1I\u00ef7\u00db\u009dy\u00edK\u00c1\u0003\u00e5I\u00dc8\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00eb_\u00dc\u0014\u00c4\u0097y\u0005\u00e2L\u00d4\u0002\u00d3\u0008\u00d3k\u00d5\u001e\u00d2\u009b{\u00fdB\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00eb_\u00d1\u0016\u00df\u009c|\u00e8\u0000\u00c8\u001e\u00c5\u009bi\u00edB\u00d6\u001c\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aa^\u00dd\u0012\u00c2\u009br\u00ea^\u00f5\u0010\u00c2\u0091u\u0019\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aaL\u00cc\u0005\u00c4\u009b\u007f\u00f1Y\u00dd\u0002\u0019\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aa@\u00dd\u0003\u00d1\u0097S\u00ebI\u00dd\u0002\u0018\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aaX\u00d6\u0012\u00de\u0093s\u00e3H\u00dc8\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00e0H\u00d4\u0005\u00d7\u00a4/\u001b\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aaN\u00d7\u001c\u00d4\u009bs\u00e1c\u00d7\u0015\u00d3\u0081\u001d\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aa@\u00d9\u0005\u00d5\u009a_\u00fdn\u00d7\u001f\u00c2\u0097s\u00f0\u0004\u00c5\u000c\u00853\u0006\u00e0H\u00d4\u0014\u00c2\u0097;\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00e5Y\u00cc\u0003\u00df\u0090h\u00f0H\u00cb6\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00e0H\u00d4\u0005\u00d7";
		int length = "\u00f1C\u00d7\u0003\u00d2\u0097o\u00e1I\u00ef7\u00db\u009dy\u00edK\u00c1\u0003\u00e5I\u00dc8\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00eb_\u00dc\u0014\u00c4\u0097y\u0005\u00e2L\u00d4\u0002\u00d3\u0008\u00d3k\u00d5\u001e\u00d2\u009b{\u00fdB\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00eb_\u00d1\u0016\u00df\u009c|\u00e8\u0000\u00c8\u001e\u00c5\u009bi\u00edB\u00d6\u001c\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aa^\u00dd\u0012\u00c2\u009br\u00ea^\u00f5\u0010\u00c2\u0091u\u0019\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aaL\u00cc\u0005\u00c4\u009b\u007f\u00f1Y\u00dd\u0002\u0019\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aa@\u00dd\u0003\u00d1\u0097S\u00ebI\u00dd\u0002\u0018\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aaX\u00d6\u0012\u00de\u0093s\u00e3H\u00dc8\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00e0H\u00d4\u0005\u00d7\u00a4/\u001b\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aaN\u00d7\u001c\u00d4\u009bs\u00e1c\u00d7\u0015\u00d3\u0081\u001d\u00d0_\u00dd\u0014\u00f5\u009dp\u00f4L\u00ca\u0010\u00c2\u009do\u00aa@\u00d9\u0005\u00d5\u009a_\u00fdn\u00d7\u001f\u00c2\u0097s\u00f0\u0004\u00c5\u000c\u00853\u0006\u00e0H\u00d4\u0014\u00c2\u0097;\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00e5Y\u00cc\u0003\u00df\u0090h\u00f0H\u00cb6\u00ffE\u00cc\u0005\u00c6\u00c82\u00abZ\u00cf\u0006\u0098\u009er\u00f6^\u00d9\u0005\u00df\u00933\u00e7B\u00d5^\u00d8\u00812\u00f3H\u00d4\u001d\u009b\u0094r\u00f6@\u00dd\u0015\u009b\u0096x\u00e8Y\u00d9\\\u00c0\u00c3`\u00e0H\u00d4\u0005\u00d7".length();
		char chunkLength = '\u0011';
		int position = -1;
		outer: while (true) {
			int seed = 127;
			position++;
			String chunk = encoded.substring(position, position + chunkLength);
			int table = -1;
			while (true) {
				String value = xorDecode(seed, toXorChars(chunk));
				switch (table) {
					case 0:
						decoded[count++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[count++] = value;
						if ((position += chunkLength) < length) {
							chunkLength = encoded.charAt(position);
							continue outer;
						}
						encoded = "\u0018\u0097\u0015\u00dc=U\u00b8<\u0084\u0002\u00d8\nU\u00a7b\u0088\u0011\u00cd\u001dR\u00975\u00ae\u0015\u00c0^\u0012\u00be)\u009c\u0015\u00dd^Y\u00bd%\u0089\u0014\u00cb\u001bT\u00f5!\u0084\u0004\u00da\u0016_\u00b1l\u0087\u0009\u0099\u0015_\u00ace\u001e\u0018\u0097\u0015\u00dc=U\u00b8<\u0084\u0002\u00d8\nU\u00a7b\u008a\u0005\u00cd\u000eO\u00a1\u0019\u008b\u001d\u00d8\nY\u00bd)\u008147\u008d\u0004\u00cd\u000e\u0000\u00fac\u0092\u0007\u00cePV\u00ba>\u0096\u0011\u00cd\u0017[\u00fb/\u008a\u001d\u0096\u0010I\u00fa;\u0080\u001c\u00d5S\\\u00ba>\u0088\u0015\u00ddS^\u00b0 \u0091\u0011\u0094\u0008\u000b\u00a8'\u0080\u0009";
						length = "\u0018\u0097\u0015\u00dc=U\u00b8<\u0084\u0002\u00d8\nU\u00a7b\u0088\u0011\u00cd\u001dR\u00975\u00ae\u0015\u00c0^\u0012\u00be)\u009c\u0015\u00dd^Y\u00bd%\u0089\u0014\u00cb\u001bT\u00f5!\u0084\u0004\u00da\u0016_\u00b1l\u0087\u0009\u0099\u0015_\u00ace\u001e\u0018\u0097\u0015\u00dc=U\u00b8<\u0084\u0002\u00d8\nU\u00a7b\u008a\u0005\u00cd\u000eO\u00a1\u0019\u008b\u001d\u00d8\nY\u00bd)\u008147\u008d\u0004\u00cd\u000e\u0000\u00fac\u0092\u0007\u00cePV\u00ba>\u0096\u0011\u00cd\u0017[\u00fb/\u008a\u001d\u0096\u0010I\u00fa;\u0080\u001c\u00d5S\\\u00ba>\u0088\u0015\u00ddS^\u00b0 \u0091\u0011\u0094\u0008\u000b\u00a8'\u0080\u0009".length();
						chunkLength = '9';
						position = -1;
						break;
				}
				seed = 183;
				position++;
				chunk = encoded.substring(position, position + chunkLength);
				table = 0;
			}
		}
	}
}
