/*
 * Wraps a list of items and an optional paging descriptor for REST responses, and builds vendor
 * media type strings. The static of factories copy the given collection into a new list and, when
 * paging data is given, attach a Paging built from an offset, a page size and an optional total
 * row count. PagingParams holds the offset and page size bound from query parameters and can step
 * to the next or previous page. Paging adds the total count, which it needs to tell whether a next
 * page exists.
 */
package com.zalnodex.wf.ws.rest.domain;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.QueryParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Schema(description = "A collection of items")
public class Collection<T> {

	public static final int CURRENT_API_LEVEL = 1;
	
	@Schema(description = "Page descriptor")
	private Paging paging;
	@Schema(description = "A page's worth of items", required = true)
	private List<T> items;

	public List<T> getItems() {
		return items;
	}

	public void setItems(List<T> items) {
		this.items = items;
	}

	public Paging getPaging() {
		return paging;
	}

	public void setPaging(Paging paging) {
		this.paging = paging;
	}
	
	public static <T> Collection<T> of(java.util.Collection<? extends T> c) {
		Collection<T> self = new Collection<>();
		
		// Copying into a new ArrayList keeps the items apart from later changes to the caller's
		// collection; a null collection throws NullPointerException here.
		List<T> list = new ArrayList<>(c);
		self.setItems(list);

		return self;
	}
	
	/**
	 * rowCount may be null when the total is unknown, and the resulting Paging then cannot answer
	 * hasNextPage.
	 */
	public static <T> Collection<T> of(java.util.Collection<? extends T> c, int rowOffset, int pageSize, Integer rowCount) {
		Collection<T> self = of(c);
		
		self.setPaging(Paging.of(rowOffset, pageSize, rowCount));
		
		return self;
	}
	
	public static <T> Collection<T> of(java.util.Collection<? extends T> c, PagingParams page, Integer rowCount) {
		Collection<T> self = of(c);
		
		self.setPaging(Paging.of(page, rowCount));
		
		return self;
	}

	public static class PagingParams {

		public static final int DEFAULT_PAGE_SIZE = 40;
		public static final String PARAM_ROW_OFFSET = "rowOffset";
		public static final String PARAM_PAGE_SIZE = "pageSize";
		
		@Schema(description = "Row offset into the full collection")
		@Parameter(description = "Row offset")
		@QueryParam(PARAM_ROW_OFFSET) @DefaultValue("0") 
		private int rowOffset = 0;
		
		/**
		 * Concatenating with an empty string turns the int constant into the compile-time constant
		 * string the annotation requires, giving "40".
		 */
		@Schema(description = "Number of rows per page")
		@Parameter(description = "Page size")
		@QueryParam(PARAM_PAGE_SIZE) @DefaultValue(""+DEFAULT_PAGE_SIZE)
		private int pageSize = DEFAULT_PAGE_SIZE;

		public PagingParams() {
		}
		
		public PagingParams(int rowOffset, int pageSize) {
			super();
			this.rowOffset = rowOffset;
			this.pageSize = pageSize;
		}

		public int getRowOffset() {
			return rowOffset;
		}

		public void setRowOffset(int rowOffset) {
			this.rowOffset = rowOffset;
		}

		public int getPageSize() {
			return pageSize;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}
		
		public PagingParams nextPage() {
			// No upper bound is checked: from offset 80 with page size 40 this gives offset 120
			// whether or not that many rows exist.
			return new PagingParams(rowOffset + pageSize, pageSize);
		}
		
		public PagingParams previousPage() {
			// Clamped at zero, so offset 10 with page size 40 gives offset 0 rather than -30.
			return new PagingParams(Math.max(0, rowOffset - pageSize), pageSize);
		}

		@Override
		public String toString() {
			return "PagingParams[" + rowOffset + ", " + pageSize + "]";
		}
	}
	
	@Schema(description = "Page descriptor")
	public static class Paging extends PagingParams {
		
		@Schema(description = "Number of rows in the full collection (if known)")
		private Integer rowCount = null;

		public static Paging of(int rowOffset, int pageSize, Integer rowCount) {
			Paging self = new Paging();
			
			self.setRowOffset(rowOffset);
			self.setPageSize(pageSize);
			self.setRowCount(rowCount);
			
			return self;			
		}
		
		public static Paging of(PagingParams params, Integer rowCount) {
			return of(params.getRowOffset(), params.getPageSize(), rowCount);
		}

		public Integer getRowCount() {
			return rowCount;
		}

		public void setRowCount(Integer rowCount) {
			this.rowCount = rowCount;
		}
		
		public boolean hasNextPage() {
			// Without a known total the end of the collection cannot be found, so this throws
			// instead of guessing.
			if (rowCount == null) throw new IllegalStateException("Collection does not have a rowCount specified");
			// With offset 40, page size 40 and 100 rows, 80 < 100, so there is a next page; with
			// 60 rows, 80 < 60 is false.
			return getRowOffset() + getPageSize() < rowCount;
		}
		
		public boolean hasPreviousPage() {
			return getRowOffset() > 0;
		}

		@Override
		public String toString() {
			return "Paging[" + getRowOffset() + ", " + getPageSize() + ", " + rowCount + "]";
		}
		
	}
	
	/** @return the media type that should be used to represent a collection with that type */
	public static String generateMediaType(Class<?> itemClass, boolean isCollection) {
		// The ROOT locale keeps lowercasing independent of the server's default locale; for an
		// item class named Task with isCollection true, the result is
		// vnd.zalnodex.task-collection-v1+json.
		String itemType = itemClass.getSimpleName().toLowerCase(Locale.ROOT);
		
		return "vnd.zalnodex." + itemType + (isCollection ? "-collection" : "") + "-v" + CURRENT_API_LEVEL + "+json";
	}
}
