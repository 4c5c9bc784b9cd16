/*
 * Holds one group string, set at construction and read back through getGroup.
 */
package com.welremex.ui.custom.expandablelist;

/**
 * One entry of the accordion's adapter. Only its group is read; the views come from the metadata.
 */
public class ProductData {
	private final String _group;

	public ProductData(String group, String item) {
		_group = group;
	}

	public String getGroup() {
		return _group;
	}
}
