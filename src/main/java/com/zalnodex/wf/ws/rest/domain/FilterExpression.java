package com.zalnodex.wf.ws.rest.domain;

import com.zalnodex.wf.attributes.shared.type.FilterCriteria;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Schema(description = "Expression used to query the database for a list of tasks")
public class FilterExpression {

	@Schema(description = "Ecmascript-like expression", required = true)
	private String expression;
	
	@Schema(description = "Objects used to parameterize the expression", required = false)
	private Map<String,Object> expressionObjects;
	
	@Schema(description = "Objects used to parameterize the expression", required = false)
	private List<FilterCriteria.SortOrder> sortOrders;

	@Schema(description = "If true, total row count will not be determined for result set (boosts performance)", required = false)
	private boolean skipTotal;
	
	public FilterExpression() {
	}

	public FilterExpression(String expression) {
		this.expression = expression;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public Map<String, Object> getExpressionObjects() {
		return expressionObjects;
	}

	public void setExpressionObjects(Map<String, Object> expressionObjects) {
		this.expressionObjects = expressionObjects;
	}

	public List<FilterCriteria.SortOrder> getSortOrders() {
		return sortOrders;
	}

	public void setSortOrders(List<FilterCriteria.SortOrder> sortOrders) {
		this.sortOrders = sortOrders;
	}

	public boolean getSkipTotal() {
		return skipTotal;
	}

	public void setSkipTotal(boolean skipTotal) {
		this.skipTotal = skipTotal;
	}

	/** Register an object under a given dot-separated key used for variable lookup in the filter expression. For example, to use
	 * an object as `$_taskFilterForm.user`, this method should be called with a `path` of `_taskFilterForm.user`
	 * 
	 * @param path dot-separated lookup: every `.` results in a new sub-object being checked 
	 * @param object the object to register to that lookup
	 * @return itself
	 */
	public FilterExpression registerObject(String path, Object object) {
		expressionObjects = createOrReturn(expressionObjects);
		Map<String, Object> current = expressionObjects;
		
		ArrayList<String> segments = new ArrayList<>(Arrays.asList(path.split("\\.")));
		String key = segments.remove(segments.size()-1);
		
		for (String p : segments) {
			Map<String, Object> map = createOrReturn((Map<String, Object>)current.get(p));
			current.put(p, map);
			current = map;
		}
		
		current.put(key, object);
		return this;
	}

	private static Map<String, Object> createOrReturn(Map<String, Object> checked) {
		if (checked != null) return checked;
		return new HashMap<>();
	}
}
