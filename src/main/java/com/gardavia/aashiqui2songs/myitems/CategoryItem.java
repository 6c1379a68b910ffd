/*
 * Holds a category's id, genre id, name and count as strings, fixed at construction.
 */
package com.gardavia.aashiqui2songs.myitems;

public class CategoryItem {

	private String id, genreId, name, count;

	public CategoryItem(String id, String genreId, String name, String count) {
		this.id = id;
		this.genreId = genreId;
		this.name = name;
		this.count = count;
	}
}
