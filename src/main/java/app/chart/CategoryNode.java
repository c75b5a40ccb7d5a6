/*
 * A tree node with name, label and description strings, start, end and step numbers, an expanded
 * flag and child nodes; the default constructor starts every field empty, zero or false.
 */
package app.chart;

import java.util.ArrayList;

public class CategoryNode {

	public String name, label, description;
	public double startValue, endValue, stepValue;
	public boolean expanded;
	public ArrayList<CategoryNode> children;

	public CategoryNode() {
		name = "";
		label = "";
		description = "";
		startValue = 0;
		endValue = 0;
		stepValue = 0;
		expanded = false;
		children = new ArrayList<CategoryNode>();
	}

	// Copies the strings, the range values, the expanded state and the list of children
	public CategoryNode(CategoryNode node) {
		name = new String(node.name);
		label = new String(node.label);
		description = new String(node.description);
		startValue = node.startValue;
		endValue = node.endValue;
		stepValue = node.stepValue;
		expanded = node.expanded;
		// The list is new, but it holds the same child objects, so editing a child through the
		// copy also edits it in the source.
		children = new ArrayList<CategoryNode>(node.children);
	}

}
