/*
 * Contract for emitting diff output as element, attribute and text events, with a title, root
 * section and output PrintStream.
 */
package com.lorsatia.core2;

import java.io.PrintStream;

public interface DiffOutput {
	String getTitle();

	Section getRoot();

	void addAttribute(String name, String value);

	void addAttributeFrom(ElementNode attribute);

	void endElement();

	void addText(String text);

	void startElementFrom(Section element);

	void setStream(PrintStream stream);
}
