package com.welremex.ui.custom.expandablelist;

/**
 * One entry of the accordion's adapter: its group and its item.
 */
public class ProductData {
	private final String _group;
	private final String _item;

	public ProductData(String group, String item) {
		_group = group;
		_item = item;
	}

	public String getGroup() {
		return _group;
	}
}
