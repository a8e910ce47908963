/*
 * Carries the settings of one XML scan, fixed by the constructor except for the name and blank
 * skipping, along with a stack exposed through getStack and a current DOM node set through
 * setNode.
 */
package fr.pcsoft.wdjava.xml.classic;

import java.util.Stack;

import org.w3c.dom.Node;

public class XmlScanState {
	private String			name		= null;
	private boolean			skipBlank	= false;
	private int				level		= 1;
	private int				maxDepth	= 1;
	private boolean			finished	= false;
	private int				index		= 0;
	/**
	 * Created with each instance; reset clears and nulls it, so getStack returns null from then
	 * on.
	 */
	private Stack			stack		= new Stack<>();
	private Node			node		= null;

	public XmlScanState(String name, boolean skipBlank, int level, int index, boolean finished, int maxDepth) {
		this.name = name;
		this.skipBlank = skipBlank;
		this.level = level;
		this.index = index;
		this.finished = finished;
		this.maxDepth = maxDepth;
	}
	/**
	 * Leaves level, index, maxDepth, finished and skipBlank untouched, so only the name, the stack
	 * and the node are lost.
	 */
	public void reset() {
		name = null;
		if (stack != null) {
			stack.clear();
			stack = null;
		}
		node = null;
	}
	public String getName() {
		return name;
	}
	public int getMaxDepth() {
		return maxDepth;
	}
	public boolean isSkipBlank() {
		return skipBlank;
	}
	public Node getNode() {
		return node;
	}
	public void setNode(Node node) {
		this.node = node;
	}
	public int getIndex() {
		return index;
	}

	public int getLevel() {
		return level;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSkipBlank(boolean skipBlank) {
		this.skipBlank = skipBlank;
	}

	public Stack getStack() {
		return stack;
	}
	public boolean isFinished() {
		return finished;
	}
}
